/*
 * Exercises the share chooser against the WeChat and QQ SDK classes used in tests. Whether an app
 * counts as present is set by installing a package with the shadow package manager. `share` clicks
 * a target in the latest dialog, and when that starts an activity on the application it builds
 * `WXEntryActivity` with the intent so the reply is handled. `WXAPIFactory.setNextShareErrCode`
 * chooses the next WeChat answer, and `ask` reads server JSON so a recorded share and its points
 * can be checked.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.user.activity.MainActivity;
import hainan.com.cn.wxapi.WXEntryActivity;

/** J30: ShareUtil's chooser hands a share to the WeChat/QQ stand-ins; a successful one is recorded. */
@RunWith(RobolectricTestRunner.class)
public class J30ShareTest {

	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Only packageName is set, which is enough for later package lookups of pkg to find it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Picks target in the chooser open now; a WeChat answer is handed to the entry screen it starts. */
	static void share(int target) {
		// Requires an open chooser; with no dialog shown, getLatestDialog gives null and the click
		// throws.
		ShadowDialog.getLatestDialog().findViewById(target).performClick();
		Application app = RuntimeEnvironment.getApplication();
		// Null when the chosen target started nothing on the application, for example when its app
		// is not installed.
		Intent wx = shadowOf(app).getNextStartedActivity();
		if (wx != null) {
			// setup runs create, start and resume, so the entry screen processes the intent and
			// shows its toast.
			Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
		}
		TestApp.settle(() -> true);
	}

	/** What the server stand-in answers for path. */
	static String ask(String path) {
		try (InputStream in = new URL("http://api.jobsite.example" + path).openStream()) {
			// The \A delimiter matches only at the start of input, so one next() returns the whole
			// body.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void resumeSharedToWeChatIsRecorded() {
		MainActivity main = TestApp.newSeeker("13900003001", "pw3001");
		String userId = SharedPreferencesKeeper.readInfomation(main, 2);
		install("com.tencent.mm");
		main.findViewById(R.id.tab_mine).performClick();
		TestApp.settle(() -> true);
		Fragment mine = main.getSupportFragmentManager().getFragments().get(1);
		mine.getView().findViewById(R.id.comm_top_bar_right_btn).performClick();
		// While the resume is not public the share button only toasts; the chooser opens after
		// resume_state is selected.
		assertEquals("公开状态下的简历才可以分享哦", ShadowToast.getTextOfLatestToast());
		mine.getView().findViewById(R.id.resume_state).performClick();
		TestApp.settle(() -> mine.getView().findViewById(R.id.resume_state).isSelected());
		mine.getView().findViewById(R.id.comm_top_bar_right_btn).performClick();
		// Set before the share so that the next WeChat answer is ERR_OK.
		WXAPIFactory.setNextShareErrCode(BaseResp.ErrCode.ERR_OK);
		share(R.id.share_wechat);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// the share history under key 28's "resume", and points: 1 for the share, 5 for the resume share task
		TestApp.settle(() -> ask("/rights/getMemberRightsByUserId.do?userId=" + userId).contains("\"points\":6"));
		// The share count is looked up with the user's id as shareId.
		assertTrue(ask("/share/getSharesByShareId.do?shareId=" + userId).contains("\"shareResumeCount\":\"1\""));
	}

	@Test
	public void unsharedAnswersTellWhy() {
		Activity msg = J7SystemHelperTest.firstMessage(TestApp.newCompany("13900003002", "pw3002"));
		msg.findViewById(R.id.comm_top_bar_right_btn).performClick();
		share(R.id.share_wechat);
		// Nothing is installed yet, so both the WeChat and the QQ target report a missing app.
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
		msg.findViewById(R.id.comm_top_bar_right_btn).performClick();
		share(R.id.share_qq);
		assertEquals("errorMsg:没有安装QQerrorDetail:QQ is not installed", ShadowToast.getTextOfLatestToast());
		install("com.tencent.mm");
		install("com.tencent.mobileqq");
		msg.findViewById(R.id.comm_top_bar_right_btn).performClick();
		share(R.id.share_wxcircle);
		// Both apps are installed and no WeChat error code was set before this share; the toast is
		// "分享取消".
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
		WXAPIFactory.setNextShareErrCode(BaseResp.ErrCode.ERR_AUTH_DENIED);
		msg.findViewById(R.id.comm_top_bar_right_btn).performClick();
		share(R.id.share_wechat);
		assertEquals("分享被拒绝", ShadowToast.getTextOfLatestToast());
		// Reset so the last assertion reads the Qzone share's own toast, not the earlier "分享被拒绝".
		ShadowToast.reset();
		msg.findViewById(R.id.comm_top_bar_right_btn).performClick();
		share(R.id.share_qzone);
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
	}
}

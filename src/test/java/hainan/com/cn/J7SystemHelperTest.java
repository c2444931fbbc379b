/*
 * Drives the system helper in Robolectric: a new company opens its messages tab and its first
 * system message, and a new seeker sends feedback and opens the common questions page.
 * firstMessage is static so other tests can reuse an opened message; it chains J6SettingsTest.open
 * and TestApp.next to start each following screen, and TestApp.settle to wait on the main looper.
 * Feedback is checked against what AppServer recorded.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.user.activity.SystemHelperActivity;
import hainan.com.cn.user.activity.SystemMsgDetailActivity;
import hainan.com.cn.user.entity.TrendEntity;
import server.AppServer;

/** J7: the system helper's three tabs: system messages, feedback, common questions. */
@RunWith(RobolectricTestRunner.class)
public class J7SystemHelperTest {

	@Test
	public void systemMessageListedAndOpened() {
		// A freshly registered company is used, so firstMessage can expect 欢迎注册 as its first row.
		Activity detail = firstMessage(TestApp.newCompany("13901700001", "abc123"));
		assertEquals(SystemMsgDetailActivity.class, detail.getClass());
		assertEquals("欢迎注册", ((TextView) detail.findViewById(R.id.comm_top_bar_mid_text)).getText().toString());
		// Only the path and the id query key are checked, not the id value.
		String url = shadowOf((WebView) detail.findViewById(R.id.mainWebView)).getLastLoadedUrl();
		assertTrue(url, url.contains("/myTip/shareMyTip.do?id="));
		// a volume key leaves the message open
		detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// A volume key must not be handled like back, so the detail screen stays open.
		assertFalse(detail.isFinishing());
	}

	/** A company's system helper (messages tab) with its first message (欢迎注册) opened. */
	static Activity firstMessage(Activity main) {
		main.findViewById(R.id.tab_msg).performClick();
		// msg_view exists only once the messages tab has been built, so it is checked for null
		// before isShown.
		TestApp.settle(() -> main.findViewById(R.id.msg_view) != null && main.findViewById(R.id.msg_view).isShown());
		Activity helper = J6SettingsTest.open(main, R.id.msg_view);
		assertEquals(SystemHelperActivity.class, helper.getClass());
		ListView lv = (ListView) helper.findViewById(R.id.lv_contact);
		// Waiting on the adapter count lets the asynchronous load finish; reading row 0 earlier
		// could fail.
		TestApp.settle(() -> lv.getAdapter().getCount() > 1);
		TrendEntity tip = (TrendEntity) lv.getAdapter().getItem(0);
		assertEquals("欢迎注册", tip.getName());
		// Row 0's view is built through the adapter, because the ListView need not be laid out.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		return TestApp.next(helper);
	}

	@Test
	public void feedbackStoredAndQuestionsOpen() {
		Activity set = J6SettingsTest.settings(TestApp.newSeeker("13901700002", "abc123"));
		Activity advice = J6SettingsTest.open(set, R.id.advice_feed);
		// Empty content is refused with a toast before anything is sent.
		advice.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
		((EditText) advice.findViewById(R.id.advice_edit)).setText("希望多些海口的职位");
		advice.findViewById(R.id.submit_btn).performClick();
		// The thanks toast comes only after the request completes, so it is waited for.
		J6SettingsTest.waitToast("感谢您的反馈");
		Map<String, Object> last = AppServer.feedbacks().get(AppServer.feedbacks().size() - 1);
		assertEquals("希望多些海口的职位", last.get("content"));
		// The value stored under key 2 must equal the userId the server recorded.
		assertEquals(SharedPreferencesKeeper.readInfomation(advice, 2), String.valueOf(last.get("userId")));

		Activity ques = J6SettingsTest.open(set, R.id.nomal_ques);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ques.findViewById(R.id.three_fragment_container).getLayoutParams().width);
		assertEquals(HttpUrlConstants.URL_QUES, shadowOf((WebView) ques.findViewById(R.id.mainWebView)).getLastLoadedUrl());
	}
}

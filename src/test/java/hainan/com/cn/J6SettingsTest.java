/*
 * Covers the settings screen for both roles. The checks are: a password change, the notification
 * switches, the about screen, the guide, switching role both ways, the update check and logout.
 * `settings` opens the me tab and then settings from any main screen. `open` clicks a view and
 * returns the screen it starts. `key` reads stored values through the application context, so
 * checks do not depend on which screen is alive.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.update.UpdateDialog;
import hainan.com.cn.user.activity.AboutUsNewActivity;
import hainan.com.cn.user.activity.LoginActivity;
import hainan.com.cn.user.activity.MainActivity;
import hainan.com.cn.user.activity.NewBasicDataActivity;
import hainan.com.cn.user.activity.SettingActivity;
import server.AppServer;

/** J6: the settings screen reached from the main screen's "mine" tab. */
@RunWith(RobolectricTestRunner.class)
public class J6SettingsTest {

	static String key(int k) {
		return SharedPreferencesKeeper.readInfomation(RuntimeEnvironment.getApplication(), k);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks v on a and returns the screen it starts. */
	static Activity open(Activity a, int v) {
		// TestApp.next is expected to return the screen started by this click.
		a.findViewById(v).performClick();
		return TestApp.next(a);
	}

	/** The settings screen of a main screen (either role). */
	static Activity settings(Activity main) {
		main.findViewById(R.id.tab_mine).performClick();
		// The me tab's setting_lay must exist before it is clicked, so the test waits for it.
		TestApp.settle(() -> main.findViewById(R.id.setting_lay) != null);
		Activity s = open(main, R.id.setting_lay);
		assertEquals(SettingActivity.class, s.getClass());
		return s;
	}

	static void waitToast(String text) {
		TestApp.settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void changedPasswordLogsIn() {
		String m = "13901600001";
		Activity edit = open(settings(TestApp.newSeeker(m, "abc123")), R.id.edit_psw);
		type(edit, R.id.old_pwd, "abc123");
		type(edit, R.id.new_pwd, "xyz789");
		type(edit, R.id.confirm_pwd, "xyz789");
		edit.findViewById(R.id.edit_pwd_btn).performClick();
		waitToast("修改成功");
		assertTrue(edit.isFinishing());
		// Key 1 must hold the new password after the change.
		assertEquals("xyz789", key(1));
		assertEquals(MainActivity.class, TestApp.login(m, "xyz789").getClass());
	}

	@Test
	public void notificationAboutAndGuide() {
		Activity set = settings(TestApp.newSeeker("13901600002", "abc123"));
		Activity prempt = open(set, R.id.prempt_setting);
		// Each click toggles sound. The first stores "1" at key 29 with PushAgent sound and
		// vibrate at 1; the second stores "0" with both at 2.
		prempt.findViewById(R.id.sound_check).performClick();
		PushAgent push = PushAgent.getInstance(prempt);
		assertEquals("1", key(29));
		assertEquals(1, push.getNotificationPlaySound());
		assertEquals(1, push.getNotificationPlayVibrate());
		prempt.findViewById(R.id.sound_check).performClick();
		assertEquals("0", key(29));
		assertEquals(2, push.getNotificationPlaySound());
		assertEquals(2, push.getNotificationPlayVibrate());
		// the interview reminder is kept by the server
		prempt.findViewById(R.id.remind_check).performClick();
		// The reminder goes through the server, so its toast is awaited; a reopened screen must
		// then show the box checked.
		waitToast("设置成功");
		Activity again = open(set, R.id.prempt_setting);
		TestApp.settle(() -> ((CheckBox) again.findViewById(R.id.remind_check)).isChecked());

		Activity about = open(set, R.id.about_us);
		assertEquals(AboutUsNewActivity.class, about.getClass());
		assertTrue(TestApp.texts(about.getWindow().getDecorView()).contains("当前版本V1.0"));

		Activity guide = open(set, R.id.user_help);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		// Moves to the last page, index count - 1 (page 3 of 4 pages), where img_go is expected.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		TestApp.settle(() -> guide.findViewById(R.id.img_go) != null);
		guide.findViewById(R.id.img_go).performClick();
		assertTrue(guide.isFinishing());
		// The guide closes without starting any screen and leaves settings open.
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertFalse(set.isFinishing());
	}

	@Test
	public void switchRoleBothWays() {
		Activity set = settings(TestApp.newCompany("13901600003", "abc123"));
		assertEquals("招聘版", ((TextView) set.findViewById(R.id.version_type)).getText().toString());
		// no resume yet: the resume is completed first, then the seeker's main screen
		Activity basic = open(set, R.id.change_versions_lay);
		assertEquals(NewBasicDataActivity.class, basic.getClass());
		// With no resume yet, the switch goes through completing one, and only then to the
		// seeker's main screen.
		Activity main = TestApp.completeResume(basic, "王五", "2", "5k-8k");
		assertEquals(MainActivity.class, main.getClass());
		assertEquals("1", key(5));

		Activity set2 = settings(main);
		assertEquals("求职版", ((TextView) set2.findViewById(R.id.version_type)).getText().toString());
		// The company profile already exists, so the return switch opens CompanyMainActivity
		// directly.
		assertEquals(CompanyMainActivity.class, open(set2, R.id.change_versions_lay).getClass());
		assertEquals("2", key(5));
		// The chat user after switching must be the value at key 16 in lower case.
		assertEquals(key(16).toLowerCase(), EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void updateCheck() {
		Activity set = settings(TestApp.newSeeker("13901600004", "abc123"));
		// The update check runs with external storage read and write permission granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		try {
			// Version "1" must toast that the app is current; version "2" with notes must open an
			// UpdateDialog showing both the notes and "2".
			AppServer.setAppVersion("1", "");
			set.findViewById(R.id.update_versions_lay).performClick();
			waitToast("当前已是最新版本");
			AppServer.setAppVersion("2", "修复了已知问题");
			set.findViewById(R.id.update_versions_lay).performClick();
			TestApp.settle(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			String shown = TestApp.texts(d.getWindow().getDecorView());
			assertTrue(shown, shown.contains("修复了已知问题") && shown.contains("2"));
		} finally {
			// Runs even when an assertion fails, so the changed version is cleared before other
			// tests use the server.
			AppServer.setAppVersion("", "");
		}
	}

	@Test
	public void logout() {
		Activity set = settings(TestApp.newSeeker("13901600005", "abc123"));
		Activity login = open(set, R.id.logout);
		assertEquals(LoginActivity.class, login.getClass());
		// Logout must store "-1" at key 3 and leave no chat user.
		assertEquals("-1", key(3));
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}
}

/*
 * Robolectric tests of login. A successful login stores account values under numbered
 * SharedPreferencesKeeper keys and signs the chat client in under a name built from the user id.
 * Failed logins are reported in order: empty phone, empty password, a wrong password shown in a
 * dialog that offers password retrieval, then no network.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.view.CustomDialog;
import hainan.com.cn.user.activity.MainActivity;
import hainan.com.cn.user.activity.RetrievePwdActivity;

/** J3: logging in writes the account keys and logs into chat; the login screen's errors. */
@RunWith(RobolectricTestRunner.class)
public class J3LoginTest {

	@Test
	public void loginWritesKeysAndLogsIntoChat() {
		TestApp.newSeeker("13900000301", "secret1");
		// Logging out of chat and blanking key 15 first means the values checked below must come
		// from this login, not from the sign-up.
		EMChatManager.getInstance().logout();
		SharedPreferencesKeeper.writeInfomation(RuntimeEnvironment.getApplication(), 15, "");
		Activity main = TestApp.login("13900000301", "secret1");
		assertEquals(MainActivity.class, main.getClass());
		String userId = SharedPreferencesKeeper.readInfomation(main, 2);
		// The id must be all digits; it then builds the expected values of keys 15 and 16 and the
		// chat user name.
		assertTrue(userId.matches("\\d+"));
		assertEquals("13900000301", SharedPreferencesKeeper.readInfomation(main, 0));
		assertEquals("secret1", SharedPreferencesKeeper.readInfomation(main, 1));
		assertEquals("0", SharedPreferencesKeeper.readInfomation(main, 3));
		assertEquals("p" + userId, SharedPreferencesKeeper.readInfomation(main, 15));
		assertEquals("b" + userId, SharedPreferencesKeeper.readInfomation(main, 16));
		assertEquals("100", SharedPreferencesKeeper.readInfomation(main, 22));
		assertEquals("0", SharedPreferencesKeeper.readInfomation(main, 23));
		assertEquals("p" + userId, EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void emptyFieldsAndWrongPassword() {
		// Only registers, so the login screen starts with no signed-in account.
		TestApp.register("13900000302", "secret1");
		Activity login = TestApp.loginScreen();
		// The phone is checked before the password: an empty phone gets its toast first, then a
		// filled phone with no password gets the second toast.
		TestApp.type(login, R.id.username, "");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		TestApp.type(login, R.id.username, "13900000302");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		TestApp.type(login, R.id.password, "wrong12");
		login.findViewById(R.id.login_btn).performClick();
		// Waits until the latest dialog is the CustomDialog that carries the error.
		TestApp.settle(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("密码不正确", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		TextView retrieve = (TextView) dialog.findViewById(R.id.dialog_confirm);
		assertEquals("找回密码", retrieve.getText().toString());
		// The confirm button opens RetrievePwdActivity with the typed phone passed as the mobile
		// extra.
		retrieve.performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RetrievePwdActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13900000302", next.getStringExtra("mobile"));

		// A null active network counts as offline for the next click.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("当前无网络，请检查网络", ShadowToast.getTextOfLatestToast());
		// No ProgressDialog is showing, so the network check runs before any loading dialog
		// appears.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}
}

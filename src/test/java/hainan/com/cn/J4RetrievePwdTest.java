/*
 * Resets a forgotten password with the code sent to the mobile, then checks that only the new
 * password logs in. The seeker is marked logged out so start-up lands on the login screen. From
 * there, the forget-password screen is expected to show the typed mobile. The test requests a
 * code, types the code the server last sent, and sets the new password. A login with the old
 * password must raise a dialog containing "密码不正确", and a login with the new one must open
 * `MainActivity`.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.user.activity.LoginActivity;
import hainan.com.cn.user.activity.MainActivity;
import hainan.com.cn.user.activity.RetrievePwdActivity;
import server.AppServer;

/** J4: forgotten password reset with the code sent to the mobile; only the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class J4RetrievePwdTest {

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void retrievedPasswordReplacesTheOld() {
		String m = "13901400001";
		TestApp.newSeeker(m, "old123");
		// With key 3 at "-1", start-up is expected on LoginActivity, which the next line asserts.
		SharedPreferencesKeeper.writeInfomation(RuntimeEnvironment.getApplication(), 3, "-1"); // logged out
		Activity login = J1StartTest.start();
		assertEquals(LoginActivity.class, login.getClass());
		type(login, R.id.username, m);
		login.findViewById(R.id.forget_psw).performClick();
		Activity retrieve = TestApp.next(login);
		assertEquals(RetrievePwdActivity.class, retrieve.getClass());
		// The mobile typed on the login screen must already fill the retrieve screen.
		assertEquals(m, ((EditText) retrieve.findViewById(R.id.retrieve_mobile)).getText().toString());

		retrieve.findViewById(R.id.retrieve_get_code).performClick();
		TestApp.settle(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// lastSmsCode is read only after the send toast, once the server has recorded the code.
		type(retrieve, R.id.retrieve_code, AppServer.lastSmsCode(m));
		retrieve.findViewById(R.id.retrieve_next_btn).performClick();
		TestApp.settle(() -> retrieve.findViewById(R.id.retrieve_step_two).getVisibility() == View.VISIBLE);
		type(retrieve, R.id.retrieve_new_pwd, "new456");
		type(retrieve, R.id.retrieve_confirm_pwd, "new456");
		retrieve.findViewById(R.id.retrieve_save_btn).performClick();
		// The screen finishes itself after a successful save, and the success toast is asserted
		// once it does.
		TestApp.settle(retrieve::isFinishing);
		assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());

		// The login screen is still alive under the finished retrieve screen, so it is reused for
		// both attempts.
		type(login, R.id.password, "old123");
		login.findViewById(R.id.login_btn).performClick();
		// The refusal is a dialog, not a toast, so the wait checks that the latest dialog is
		// showing and that its texts contain the message.
		TestApp.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("密码不正确"));
		// Dismissed so that the dialog from the old-password attempt is no longer open when the
		// new password is tried.
		ShadowDialog.getLatestDialog().dismiss();
		type(login, R.id.password, "new456");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(MainActivity.class, TestApp.next(login).getClass());
	}
}

package hainan.com.cn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.user.activity.NewChoiceActivity;
import hainan.com.cn.user.activity.RegisterActivity;
import server.AppServer;

/** J2: registering with the server's SMS code, then logging in; the register screen's errors. */
@RunWith(RobolectricTestRunner.class)
public class J2RegisterTest {

	@Test
	public void registerThenLogIn() {
		Activity choice = TestApp.register("13900000201", "secret1");
		assertEquals(NewChoiceActivity.class, choice.getClass());
		assertEquals("13900000201", SharedPreferencesKeeper.readInfomation(choice, 0));
		assertEquals("0", SharedPreferencesKeeper.readInfomation(choice, 3));
		assertEquals(null, AppServer.lastSmsCode("13900000201"));
		assertEquals(TwoChoiceActivity.class, TestApp.login("13900000201", "secret1").getClass());
	}

	@Test
	public void registeredMobileEmptyOrWrongCode() {
		TestApp.register("13900000202", "secret1");
		Activity login = TestApp.loginScreen();
		login.findViewById(R.id.btn_register).performClick();
		Activity reg = TestApp.next(login);
		assertEquals(RegisterActivity.class, reg.getClass());

		TestApp.type(reg, R.id.register_mobile, "13900000202");
		reg.findViewById(R.id.register_get_code).performClick();
		TestApp.settle(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

		TestApp.type(reg, R.id.register_mobile, "13900000203");
		TestApp.type(reg, R.id.register_password, "secret1");
		reg.findViewById(R.id.register_btn).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		reg.findViewById(R.id.register_get_code).performClick();
		TestApp.settle(() -> AppServer.lastSmsCode("13900000203") != null);
		TestApp.type(reg, R.id.register_code, AppServer.lastSmsCode("13900000203").equals("000000") ? "111111" : "000000");
		reg.findViewById(R.id.register_btn).performClick();
		TestApp.settle(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
	}
}

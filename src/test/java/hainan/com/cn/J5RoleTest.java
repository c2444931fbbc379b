/*
 * Checks the role flow. After login, the role choice sends "job" to `NewBasicDataActivity` with
 * type 0 and "company" to `CompanyBasicDataActivty`. A completed seeker or company profile then
 * logs straight in to its own main screen, with the role and the value "100" stored under the
 * shown keys.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.CompanyBasicDataActivty;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.company.fragment.CompanyTabFourFragment;
import hainan.com.cn.company.fragment.CompanyTabThreeFragment;
import hainan.com.cn.user.activity.MainActivity;
import hainan.com.cn.user.activity.NewBasicDataActivity;

/** J5: choosing a role leads to completing its profile, and completing it to its main screen. */
@RunWith(RobolectricTestRunner.class)
public class J5RoleTest {

	@Test
	public void roleChoiceLeadsToProfileThenMainScreen() {
		TestApp.register("13900000501", "secret1");
		Activity choice = TestApp.login("13900000501", "secret1");
		assertEquals(TwoChoiceActivity.class, choice.getClass());
		choice.findViewById(R.id.choice_job_lay).performClick();
		// Each click's intent is popped and inspected without starting the screen. For the type
		// extra, -1 is only the default when the extra is absent.
		Intent job = shadowOf(choice).getNextStartedActivity();
		assertEquals(NewBasicDataActivity.class.getName(), job.getComponent().getClassName());
		assertEquals(0, job.getIntExtra("type", -1));
		choice.findViewById(R.id.choice_company_lay).performClick();
		Intent company = shadowOf(choice).getNextStartedActivity();
		assertEquals(CompanyBasicDataActivty.class.getName(), company.getComponent().getClassName());

		Activity main = TestApp.newSeeker("13900000502", "secret2");
		// Key 5 is "1" for a seeker and "2" for a company; the seeker's "100" is under key 22 and
		// the company's under key 23.
		assertEquals("1", SharedPreferencesKeeper.readInfomation(main, 5));
		assertEquals("100", SharedPreferencesKeeper.readInfomation(main, 22));
		// A second login with a completed profile skips the role choice.
		assertEquals(MainActivity.class, TestApp.login("13900000502", "secret2").getClass());

		CompanyMainActivity cmain = TestApp.newCompany("13900000503", "secret3");
		// the name typed in the first step heads the circle tab (which reads no data of its own) and the me tab
		View four = J21CompanyMainTest.tab(cmain, R.id.tab_shuoshuo, CompanyTabFourFragment.class);
		assertEquals("李四", ((TextView) four.findViewById(R.id.name)).getText().toString());
		View three = J21CompanyMainTest.tab(cmain, R.id.tab_mine, CompanyTabThreeFragment.class);
		assertEquals("李四", ((TextView) three.findViewById(R.id.name)).getText().toString());
		assertEquals("2", SharedPreferencesKeeper.readInfomation(cmain, 5));
		assertEquals("100", SharedPreferencesKeeper.readInfomation(cmain, 23));
		// Logging in again lands directly on the company main screen.
		assertEquals(CompanyMainActivity.class, TestApp.login("13900000503", "secret3").getClass());
	}
}

/*
 * Starts the splash screen with an account already registered and checks it leads to the main
 * screen matching the role stored under key 5.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.user.activity.MainActivity;

/** J1: a logged-in start goes straight to the main screen of the role in key 5 (guide already seen). */
@RunWith(RobolectricTestRunner.class)
public class J1StartTest {

	static Activity start() {
		// Key 4 is written as "false" before the splash is built, the state the class comment
		// calls guide already seen.
		SharedPreferencesKeeper.writeInfomation(RuntimeEnvironment.getApplication(), 4, "false");
		return TestApp.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	@Test
	public void loggedInSeekerStartsOnMain() {
		TestApp.newSeeker("13901200001", "abc123");
		// Registering a seeker stores "1" under key 5; the company test expects "2".
		assertEquals("1", SharedPreferencesKeeper.readInfomation(RuntimeEnvironment.getApplication(), 5));
		assertEquals(MainActivity.class, start().getClass());
	}

	@Test
	public void loggedInCompanyStartsOnCompanyMain() {
		TestApp.newCompany("13901200002", "abc123");
		assertEquals("2", SharedPreferencesKeeper.readInfomation(RuntimeEnvironment.getApplication(), 5));
		assertEquals(CompanyMainActivity.class, start().getClass());
	}
}

/*
 * Starts the app from the splash screen, walks the guide to the login screen, prints that screen's
 * texts and draws it to target/start.png with native graphics, then starts the app again to check
 * that the guide is skipped. The second start depends on key 4 reading "false" after the guide.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.user.activity.LoginActivity;

/**
 * The app's start (README): the launcher, the guide a new user sees, then the login screen, whose
 * texts are printed and whose picture is saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void firstStartShowsTheGuideThenLogin() throws Exception {
		// Nothing before the splash starts the server here, so it is started explicitly.
		TestApp.startServer();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Activity guide = TestApp.next(splash);
		assertEquals(GuideActivity.class, guide.getClass());

		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		// Jumps to the last page, the only one whose go button is waited for.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		TestApp.settle(() -> guide.findViewById(R.id.img_go) != null);
		guide.findViewById(R.id.img_go).performClick();
		Activity login = TestApp.next(guide);
		assertEquals(LoginActivity.class, login.getClass());
		// Key 4 holds "false" once the guide is done, the same value loginScreen writes for a seen
		// guide.
		assertEquals("false", SharedPreferencesKeeper.readInfomation(login, 4));

		View root = login.getWindow().getDecorView();
		String shown = TestApp.texts(root);
		System.out.println("== " + login.getClass().getSimpleName() + " ==\n" + shown);
		assertTrue(shown, shown.contains("登录"));
		// createBitmap throws on a zero width or height, so this relies on setup() having laid out
		// the window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// the guide is not shown again
		Activity again = TestApp.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		// The same splash now routes straight to login.
		assertEquals(LoginActivity.class, again.getClass());
	}
}

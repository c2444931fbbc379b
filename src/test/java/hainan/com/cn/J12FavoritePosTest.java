/*
 * Checks that positions a job seeker favourites appear in the favourites list, and that one
 * unfavourited drops out of it. A company publishes two positions, and a new seeker favourites
 * both from the newest-positions list. The test then builds the favourites screen from the intent
 * that the me tab's row starts, and unfavourites one position from its detail screen. Before
 * polling the rows it pauses and resumes that screen, so the final check relies on the reload that
 * happens on resume.
 */
package hainan.com.cn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hainan.com.cn.user.activity.FavoritePosActivity;
import hainan.com.cn.user.activity.MainActivity;

/** J12: the positions the seeker favourited; one unfavourited leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class J12FavoritePosTest {

	/** Opens the position from the list and favourites or unfavourites it on its detail screen. */
	static Activity favourite(Activity from, ListView lv, String pos, String toast) {
		// Opens the detail of the row matching pos, then waits for the expected company line to be
		// drawn so the favourite view acts on loaded data.
		Activity detail = J10PostDetailTest.open(from, lv, pos);
		TestApp.settle(() -> TestApp.texts(detail.getWindow().getDecorView()).contains("海南科技 | 经理"));
		// The same focus_view both favourites and unfavourites, so the expected toast is what
		// tells the two directions apart.
		J10PostDetailTest.toast(detail, R.id.focus_view, toast);
		// The caller owns the returned screen and either finishes it or leaves it through its back
		// button.
		return detail;
	}

	@Test
	public void favouritesAreListedAndAnUnfavouritedOneLeaves() {
		Activity boss = TestApp.newCompany("13900001201", "pw1201");
		J8HomeTest.publish(boss, "客房服务员J12", "客房服务员", "3K", "5K", "不限", "高中");
		J8HomeTest.publish(boss, "行政专员J12", "行政专员", "4K", "6K", "1年以上", "大专");
		MainActivity main = TestApp.newSeeker("13900001202", "pw1202");
		ListView newest = (ListView) main.findViewById(R.id.lv_pos_new);
		favourite(main, newest, "客房服务员J12", "收藏成功").finish();
		favourite(main, newest, "行政专员J12", "收藏成功").finish();

		main.findViewById(R.id.tab_mine).performClick();
		TestApp.settle(() -> main.findViewById(R.id.my_attention_lay) != null);
		main.findViewById(R.id.my_attention_lay).performClick();
		// A one-slot array lets the lambda given to settle keep the intent it polls for, because a
		// lambda can only capture effectively final locals.
		Intent[] started = new Intent[1];
		TestApp.settle(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		// The favourites screen is built from the captured intent, so it receives whatever extras
		// the me tab put on it.
		ActivityController<FavoritePosActivity> ctrl = Robolectric.buildActivity(FavoritePosActivity.class, started[0]).setup();
		ListView lv = (ListView) ctrl.get().findViewById(R.id.lv_contact);
		String shown = J8HomeTest.shows(lv, "客房服务员J12");
		// Expected text of the second position's row: the salary range lowercased to 4k-6k, the
		// city, experience, degree and the company's count of 2 positions, joined by newlines.
		assertTrue(shown, shown.contains("行政专员J12\n4k-6k\n海口\n1年以上\n大专\n2个职位\n"));

		Activity detail = favourite(ctrl.get(), lv, "客房服务员J12", "已取消收藏");
		detail.findViewById(R.id.comm_top_bar_left_btn).performClick();
		assertTrue(detail.isFinishing());
		// Pausing and resuming imitates coming back from the closed detail screen, and the rows
		// are then polled until the unfavourited position is gone.
		ctrl.pause().resume();
		TestApp.settle(() -> !J8HomeTest.rows(lv).contains("客房服务员J12"));
		// The position that is still favourited must stay listed.
		assertTrue(J8HomeTest.rows(lv).contains("行政专员J12"));
	}
}

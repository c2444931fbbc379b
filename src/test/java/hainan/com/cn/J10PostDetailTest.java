/*
 * Runs a job seeker through a position's detail screen, using accounts and a position created
 * through the app. A company account publishes a position, and a seeker opens it from the
 * new-positions list and checks the detail text. The test then toggles the favourite three times,
 * reports twice (the second report is refused), opens the boss's position list, and checks the
 * extras of the chat intent. The static helpers open and toast are also used by J11CompaniesTest.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hainan.com.cn.user.activity.BossPublishedActivity;
import hainan.com.cn.user.activity.ChatActivity;
import hainan.com.cn.user.activity.MainActivity;
import hainan.com.cn.user.activity.PostDetailActivity;

/** J10: a position's detail: favourite, report, the boss's positions, chat with the boss. */
@RunWith(RobolectricTestRunner.class)
public class J10PostDetailTest {

	/** Taps the row of a list that shows text and returns the screen it opens. */
	static Activity open(Activity from, ListView lv, String text) {
		J8HomeTest.shows(lv, text);
		int i = 0;
		// The loop has no upper bound: it stops only at a row whose texts contain the string, so
		// that row must be present among the adapter's rows.
		while (!TestApp.texts(lv.getAdapter().getView(i, null, lv)).contains(text))
			i++;
		// The row's position is passed as both the position and the id of the click.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		return TestApp.next(from);
	}

	/**
	 * Clicks the view with the given id, then gives settle a check that the latest toast's text
	 * equals the expected one.
	 */
	static void toast(Activity a, int id, String text) {
		a.findViewById(id).performClick();
		TestApp.settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void detailFavouriteReportBossPositionsAndChat() {
		// Each account uses its own phone number and password, so this test's company and seeker
		// are distinct users.
		J8HomeTest.publish(TestApp.newCompany("13900001001", "pw1001"), "销售代表J10", "销售代表", "6K", "9K", "1年以上", "大专");
		MainActivity main = TestApp.newSeeker("13900001002", "pw1002");
		Activity detail = open(main, (ListView) main.findViewById(R.id.lv_pos_new), "销售代表J10");
		assertEquals(PostDetailActivity.class, detail.getClass());
		TestApp.settle(() -> TestApp.texts(detail.getWindow().getDecorView()).contains("海南科技 | 经理"));
		String shown = TestApp.texts(detail.getWindow().getDecorView());
		// The salary entered as 6K and 9K is expected back in lowercase as 6k-9k, followed by
		// city, experience and education.
		assertTrue(shown, shown.contains("销售代表J10\n6k-9k\n海口\n1年以上\n大专\n"));
		assertEquals("海南科技", ((TextView) detail.findViewById(R.id.company_name)).getText().toString());

		// favourite on, off, on
		TextView focus = (TextView) detail.findViewById(R.id.focus_view);
		// Three taps alternate the label between 已收藏 and 收藏, and each one's toast is awaited
		// before the label is checked.
		toast(detail, R.id.focus_view, "收藏成功");
		assertEquals("已收藏", focus.getText().toString());
		toast(detail, R.id.focus_view, "已取消收藏");
		assertEquals("收藏", focus.getText().toString());
		toast(detail, R.id.focus_view, "收藏成功");

		// report: stored, so a second one is refused
		for (String answer : new String[] { "举报成功", "您已举报过该职位" }) {
			detail.findViewById(R.id.comm_top_bar_right_btn).performClick();
			J8HomeTest.wheel(ShadowDialog.getLatestDialog(), R.id.dialog_content_listview, "猎头骚扰");
			ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
			TestApp.settle(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
		}

		// the boss's positions, listed as they open
		detail.findViewById(R.id.boss_lay).performClick();
		Activity boss = TestApp.next(detail);
		assertEquals(BossPublishedActivity.class, boss.getClass());
		// The boss's list shows the same position row with a count of 1个职位.
		J8HomeTest.shows((ListView) boss.findViewById(R.id.lv_contact), "销售代表J10\n6k-9k\n海口\n1年以上\n大专\n1个职位\n");

		// chat with the boss
		detail.findViewById(R.id.chat_view).performClick();
		// A one-element array lets the lambda passed to settle store the started intent, since the
		// lambda can only capture effectively final locals.
		Intent[] started = new Intent[1];
		TestApp.settle(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
		Intent chat = started[0];
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("fromPos", chat.getStringExtra("type"));
		assertEquals("李四", chat.getStringExtra("bossName"));
		// The userid extra must be the letter b followed by the bossUserId extra; a missing
		// bossUserId is read as 0.
		assertEquals("b" + chat.getIntExtra("bossUserId", 0), chat.getStringExtra("userid"));

	}
}

/*
 * Checks the seeker's trends list: when a company opens the seeker's resume, the list shows a row
 * naming that company user and linking to it by id, and an empty list shows its no-data text.
 * trends reaches the screen from the me tab's 动态 row and checks its class before the tests read
 * it.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.user.activity.PostDetailActivity;
import hainan.com.cn.user.activity.TrendsListActivity;

/** J17: the seeker's trends (TrendsListActivity): a company viewing the resume shows as a row. */
@RunWith(RobolectricTestRunner.class)
public class J17TrendsTest {

	/** The trends screen, opened from the row 动态 of the seeker's me tab. */
	static Activity trends(Activity main) {
		// trends_lay may not exist right after the tab click, so the wait is for it before
		// clicking.
		main.findViewById(R.id.tab_mine).performClick();
		TestApp.settle(() -> main.findViewById(R.id.trends_lay) != null);
		main.findViewById(R.id.trends_lay).performClick();
		Activity trends = TestApp.next(main);
		assertEquals(TrendsListActivity.class, trends.getClass());
		return trends;
	}

	@Test
	public void companyViewingTheResumeShowsAsARow() {
		// The seeker opens its resume first so the company finds it in its newest list.
		TestApp.openResume(TestApp.newSeeker("13920000301", "123456"));
		CompanyMainActivity boss = J23PositionsTest.companyWithPosition("13920000302", "Java开发");
		String bossId = SharedPreferencesKeeper.readInfomation(boss, 2);
		// the company opens the resume from its list of the newest
		TestApp.settle(() -> J23PositionsTest.rows(boss, R.id.lv_person_new).contains("张三"));
		Activity detail = J24ResumesTest.openRow(boss, R.id.lv_person_new, 0);
		TestApp.settle(() -> "张三".equals(((TextView) detail.findViewById(R.id.user_name)).getText().toString()));

		Activity trends = trends(J14InterviewTest.home("13920000301", R.id.choice_job_lay));
		ListView lv = (ListView) trends.findViewById(R.id.lv_contact);
		TestApp.settle(() -> lv.getAdapter().getCount() == 2); // the row and the footer
		View row = lv.getAdapter().getView(0, null, lv);
		String shown = TestApp.texts(row);
		// The row text goes in as the message so a failure shows what was drawn.
		assertTrue(shown, shown.startsWith("李四\n") && shown.endsWith("查看了您的简历\n"));
		lv.performItemClick(row, 0, 0);
		Intent opened = shadowOf(trends).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The row opens PostDetailActivity with the company's own key 2 value as userId.
		assertEquals(bossId, opened.getStringExtra("userId"));
	}

	@Test
	public void noTrendsSaysSo() {
		Activity trends = trends(TestApp.newSeeker("13920000303", "abc123"));
		TestApp.settle(() -> trends.findViewById(R.id.have_no_data).getVisibility() == View.VISIBLE);
		assertEquals("暂时没有新的消息通知哦", ((TextView) trends.findViewById(R.id.have_no_data_txt)).getText().toString());
	}
}

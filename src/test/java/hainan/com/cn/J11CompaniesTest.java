/*
 * Tests the job seeker's companies tab and what happens when a push notification points at data
 * the server no longer has. Six companies each publish one position, and the tab is expected to
 * list the newest first, with J11-1 missing until the next page is loaded. The test then opens one
 * company's page and, through it, a position. The second test feeds a notification click naming
 * unknown ids to the push agent and expects toasts saying the position does not exist and the
 * company cannot be visited.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hainan.com.cn.fragment.NewZhaoPinFregment;
import hainan.com.cn.user.activity.MainActivity;
import hainan.com.cn.user.activity.PostDetailActivity;
import hainan.com.cn.user.activity.ZpCompanyDetailActivity;

/** J11: the companies hiring, one company's page. */
@RunWith(RobolectricTestRunner.class)
public class J11CompaniesTest {

	@Test
	public void companyListPagesAndACompanyShowsItsPositions() {
		for (int n = 1; n <= 6; n++) {
			// Phone numbers run 13900001101 to 13900001106 and passwords pw1101 to pw1106; each
			// company's position is named 岗位J11-1 to 岗位J11-6 in publishing order.
			J8HomeTest.publish(TestApp.newCompany("1390000110" + n, "pw110" + n), "岗位J11-" + n, "PHP", "5K", "8K", "不限", "不限");
		}
		MainActivity main = TestApp.newSeeker("13900001107", "pw1107");
		main.findViewById(R.id.tab_company).performClick();
		TestApp.settle(() -> main.findViewById(R.id.lv_zp) != null);
		ListView lv = (ListView) main.findViewById(R.id.lv_zp);
		String shown = J8HomeTest.shows(lv, "热招：岗位J11-2等1个职位");
		// The most recently published company heads the list, the first page ends with the 加载更多
		// footer, and the first company is not on it yet.
		assertTrue(shown, shown.startsWith("李四\n热招：岗位J11-6等1个职位\n|"));
		assertTrue(shown, shown.endsWith("加载更多\n|\n"));
		assertFalse(shown, shown.contains("岗位J11-1"));

		// scrolled to the end: the next page comes below
		lv.setSelection(lv.getAdapter().getCount() - 1);
		TestApp.settle(() -> lv.getLastVisiblePosition() == lv.getAdapter().getCount() - 1);
		// The callback is invoked by hand on the NewZhaoPinFregment that owns the list, with the
		// idle state.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof NewZhaoPinFregment)
				((NewZhaoPinFregment) f).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shown = J8HomeTest.shows(lv, "岗位J11-1");
		// The loaded page is appended below the first one, so J11-1 appears after J11-2.
		assertTrue(shown, shown.indexOf("岗位J11-2") < shown.indexOf("岗位J11-1"));

		// a company's page lists its positions; a row opens the position
		Activity company = J10PostDetailTest.open(main, lv, "岗位J11-6");
		assertEquals(ZpCompanyDetailActivity.class, company.getClass());
		ListView positions = (ListView) company.findViewById(R.id.pos_list);
		// On the company page the experience value 不限 is shown as 经验不限.
		shown = J8HomeTest.shows(positions, "岗位J11-6\n5k-8k\n海口\n经验不限\n不限\n1个职位\n");
		assertTrue(shown, shown.contains("海南科技"));
		Activity post = J10PostDetailTest.open(company, positions, "岗位J11-6");
		assertEquals(PostDetailActivity.class, post.getClass());
		TestApp.settle(() -> TestApp.texts(post.getWindow().getDecorView()).contains("5k-8k"));
	}

	@Test
	public void unknownCompanyCannotBeVisited() {
		TestApp.newSeeker("13900001108", "pw1108");
		// a pushed 申请动态 names a position and a company the server no longer shows
		UMessage msg = new UMessage();
		msg.after_open = "go_activity";
		msg.activity = "hainan.com.cn.user.activity.TrendsListActivity";
		msg.extra.put("bossId", "987654321");
		msg.extra.put("bossPosId", "987654321");
		Application app = RuntimeEnvironment.getApplication();
		PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
		// The activity the click handler started is built from its intent and must be
		// PostDetailActivity.
		Activity post = Robolectric.buildActivity(PostDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		TestApp.settle(() -> "该职位不存在或已被冻结！".equals(ShadowToast.getTextOfLatestToast()));
		// Even for an unknown position, tapping the company area still opens the company screen,
		// which then shows the cannot-visit toast.
		post.findViewById(R.id.company_lay).performClick();
		assertEquals(ZpCompanyDetailActivity.class, TestApp.next(post).getClass());
		TestApp.settle(() -> "当前公司不能访问".equals(ShadowToast.getTextOfLatestToast()));
	}
}

package hainan.com.cn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RobolectricTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import hainan.com.cn.user.activity.MainActivity;

/** J29: a job seeker who viewed or liked a position shows in the company's trends. */
@RunWith(RobolectricTestRunner.class)
public class J29TrendsTest {

	@Test
	public void seekerWhoViewedAndLikedShowsInTrends() {
		// The position name is unique to this test, so finding it by name cannot pick another
		// test's post.
		J8HomeTest.publish(TestApp.newCompany("13900002901", "pw2901"), "Java开发J29", "Java", "8K", "12K", "不限", "不限");

		MainActivity home = TestApp.newSeeker("13900002902", "pw2902");
		Activity detail = J10PostDetailTest.open(home, (ListView) home.findViewById(R.id.lv_pos_new), "Java开发J29");
		TestApp.settle(() -> "Java开发J29".equals(((TextView) detail.findViewById(R.id.pos_name)).getText().toString()));
		// focus_view is the like; its 收藏成功 toast must come before the company logs in.
		detail.findViewById(R.id.focus_view).performClick();
		TestApp.settle(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		// the phone's role is the seeker's now: the company is chosen again
		Activity choice = TestApp.login("13900002901", "pw2901");
		choice.findViewById(R.id.choice_company_lay).performClick();
		Activity main = TestApp.next(choice);
		main.findViewById(R.id.tab_msg).performClick();
		// Waits on a condition that is already true, only to let the tab's pending work run once.
		TestApp.settle(() -> true);
		main.findViewById(R.id.header_view).performClick();
		Activity trends = TestApp.next(main);
		ListView lv = (ListView) trends.findViewById(R.id.lv_contact);
		// More than 2 rows: the two trends plus the 已全部加载 footer.
		TestApp.settle(() -> lv.getAdapter().getCount() > 2);
		// newest first: the like, then the view, both just now
		assertEquals("张三\n刚刚\n感兴趣内容Java开发J29\n张三\n刚刚\n查看了Java开发J29\n已全部加载\n", TestApp.texts(lv));
	}
}

package hainan.com.cn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RobolectricTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.company.TrendsListActivity;
import hainan.com.cn.company.UpdatePosActivity;
import hainan.com.cn.user.activity.PostDetailActivity;
import hainan.com.cn.user.entity.CompanyConfig;

/** J29: a job seeker who viewed or liked a position shows in the company's trends. */
@RunWith(RobolectricTestRunner.class)
public class J29TrendsTest {

	/** The logged-in company saves a position on UpdatePosActivity, its pickers' choices set as they set them. */
	static void publish(String name) {
		Activity pos = Robolectric.buildActivity(UpdatePosActivity.class).setup().get();
		TestApp.type(pos, R.id.pos_name, name);
		int[] ids = { R.id.pos_type, R.id.work_year, R.id.degree, R.id.city };
		String[] tags = { "101", "3", "4", "4601" };
		for (int i = 0; i < ids.length; i++) {
			((TextView) pos.findViewById(ids[i])).setText("x");
			pos.findViewById(ids[i]).setTag(tags[i]);
		}
		((TextView) pos.findViewById(R.id.salary)).setText("8K-12K");
		pos.findViewById(R.id.save_btn).performClick();
		TestApp.settle(() -> pos.isFinishing());
	}

	@Test
	public void seekerWhoViewedAndLikedShowsInTrends() {
		CompanyMainActivity cmain = TestApp.newCompany("13900002901", "pw2901");
		String bossId = SharedPreferencesKeeper.readInfomation(cmain, 2);
		publish("Java开发");
		cmain.findViewById(R.id.tab_msg).performClick();
		TestApp.settle(() -> CompanyConfig.getInstance().getPublishPostList() != null
				&& CompanyConfig.getInstance().getPublishPostList().size() > 0);
		String posId = CompanyConfig.getInstance().getPublishPostList().get(0).getPosId();

		TestApp.newSeeker("13900002902", "pw2902");
		Intent intent = new Intent().putExtra("posId", posId).putExtra("userId", bossId);
		Activity detail = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
		TestApp.settle(() -> "Java开发".equals(((TextView) detail.findViewById(R.id.pos_name)).getText().toString()));
		detail.findViewById(R.id.focus_view).performClick();
		TestApp.settle(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		// the phone's role is the seeker's now: the company is chosen again
		Activity choice = TestApp.login("13900002901", "pw2901");
		choice.findViewById(R.id.choice_company_lay).performClick();
		Activity main = TestApp.next(choice);
		main.findViewById(R.id.tab_msg).performClick();
		TestApp.settle(() -> true);
		main.findViewById(R.id.header_view).performClick();
		Activity trends = TestApp.next(main);
		ListView lv = (ListView) trends.findViewById(R.id.lv_contact);
		TestApp.settle(() -> lv.getAdapter().getCount() > 2);
		// newest first: the like, then the view, both just now
		assertEquals("张三\n刚刚\n感兴趣内容Java开发\n张三\n刚刚\n查看了Java开发\n已全部加载\n", TestApp.texts(lv));
	}
}

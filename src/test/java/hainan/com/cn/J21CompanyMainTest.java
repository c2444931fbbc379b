package hainan.com.cn;

import static hainan.com.cn.J23PositionsTest.rows;
import static hainan.com.cn.J23PositionsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.alipay.sdk.app.PayTask;

import java.util.Arrays;
import java.util.Locale;

import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.company.EditCompanyDataActivty;
import hainan.com.cn.company.MyContactActivity;
import hainan.com.cn.company.MyFavoriteActivity;
import hainan.com.cn.company.WaitInterviewActivity;
import hainan.com.cn.company.fragment.CompanyTabFourFragment;
import hainan.com.cn.company.fragment.CompanyTabThreeFragment;
import hainan.com.cn.company.fragment.CompanyTabTwoFragment;
import hainan.com.cn.user.activity.EditShuoShuoActivity;
import hainan.com.cn.user.activity.LoginActivity;
import hainan.com.cn.user.activity.MainActivity;
import server.AppServer;

/** J21: the company's main screen, its four tabs, and a frozen account. */
@RunWith(RobolectricTestRunner.class)
public class J21CompanyMainTest {

	@Before
	public void newProcess() throws Exception {
		// Each test starts from the same fresh state that J23PositionsTest's setup makes.
		new J23PositionsTest().newProcess();
	}

	/** The view of the tab fragment of that class, once shown. */
	static View tab(CompanyMainActivity main, int tabId, Class<? extends Fragment> cls) {
		return fragment(main, tabId, cls).getView();
	}

	/** The tab fragment of that class of a main screen (the seeker's or the company's), once its tab is tapped and it is shown. */
	static Fragment fragment(FragmentActivity main, int tabId, Class<? extends Fragment> cls) {
		main.findViewById(tabId).performClick();
		// A one-slot array carries the match out of the lambda, which cannot assign a local. If
		// several fragments match, the last one wins.
		Fragment[] f = new Fragment[1];
		TestApp.settle(() -> {
			for (Fragment x : main.getSupportFragmentManager().getFragments())
				if (cls.isInstance(x) && x.getView() != null)
					f[0] = x;
			return f[0] != null;
		});
		return f[0];
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String popupRows(int listId) {
		// The rows come from the most recently shown popup window.
		PopupWindow pw = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return rows((ListView) pw.getContentView().findViewById(listId));
	}

	@Test
	public void companyMainAndItsTabs() {
		// the location stand-in: a last known fix in 海口
		Application app = RuntimeEnvironment.getApplication();
		// The permissions are granted first, so the app can read the last known fix.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(20.03);
		fix.setLongitude(110.33);
		// The GPS fix is 20.03, 110.33. The geocoder turns any fix into the address below.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("海口市");
		address.setAddressLine(0, "海口市龙华区");
		shadowOf(new Geocoder(app)).setFromLocation(Arrays.asList(address));

		MainActivity home = TestApp.newSeeker("13921000001", "123456");
		TestApp.openResume(home);
		// the seeker's nearby list locates the phone; its next login tells the server where it is
		home.findViewById(R.id.tab_home).performClick();
		home.findViewById(R.id.tv_fj).performClick();
		// The latitude stays "" until the app has located the phone.
		TestApp.settle(() -> !"".equals(WuerbaApplication.getInstance().getLat()));
		TestApp.login("13921000001", "123456");
		// a second seeker, wanting 8k-10k, pays for 简历置顶 (the test's own call pays)
		MainActivity top = TestApp.newSeeker("13921000004", "123456", "3", "8k-10k");
		TestApp.openResume(top);
		Activity hot = J19PayTest.toHot(top);
		hot.findViewById(R.id.tv_go_pay).performClick();
		Activity pay = TestApp.next(hot);
		J19PayTest.install("com.eg.android.AlipayGphone");
		PayTask.setNextResultPaid(true);
		assertEquals("支付成功", J19PayTest.payAndWait(pay));
		// The order this seeker just paid for is marked paid, so it counts as hot.
		assertTrue(AppServer.markOrderPaid(AppServer.lastOrderNo(J23PositionsTest.userId())));
		TestApp.next(pay); // its purchase records
		CompanyMainActivity main = TestApp.newCompany("13921000002", "123456");
		// Before any position is posted, the list shows no data and the position selector is
		// refused.
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_data_view).getVisibility());
		main.findViewById(R.id.mid_view).performClick();
		assertEquals("请先发布职位", toast());

		main.findViewById(R.id.publish_btn).performClick();
		Activity up = TestApp.next(main);
		J23PositionsTest.publish(up, "Java开发"); // in 海口, where both seekers want a Java job

		J23PositionsTest.resume(main);
		TestApp.settle(() -> rows(main, R.id.lv_person_new).contains("张三"));
		assertEquals("Java开发", text(main.getWindow().getDecorView(), R.id.mid_text));
		main.findViewById(R.id.mid_view).performClick();
		assertTrue(popupRows(R.id.pop_listview).contains("Java开发"));

		// recommended for the position: both seekers, with the salary ranges they picked; 筛选's 薪资 5k-8k keeps one
		assertTrue(!main.findViewById(R.id.ll_sx).isClickable()); // 筛选 filters 推荐, not 最新 shown at start
		// Switching to 推荐 makes ll_sx act on this list.
		main.findViewById(R.id.tv_tj).performClick();
		TestApp.settle(() -> rows(main, R.id.lv_contact).contains("5-8k") && rows(main, R.id.lv_contact).contains("8-10k"));
		int selected = ((TextView) main.findViewById(R.id.tv_tj)).getCurrentTextColor(); // reads on the white strip
		// The selected tab must differ both from white and from the unselected tv_fj.
		assertTrue(selected != Color.WHITE && selected != ((TextView) main.findViewById(R.id.tv_fj)).getCurrentTextColor());
		main.findViewById(R.id.ll_sx).performClick();
		J8HomeTest.filter(main, R.id.salary_text, 3);
		assertEquals("5k-8k", text(main.getWindow().getDecorView(), R.id.salary_text));
		// The wait ends only once the 8-10k seeker has left the filtered list.
		TestApp.settle(() -> rows(main, R.id.lv_contact).contains("5-8k") && !rows(main, R.id.lv_contact).contains("8-10k"));

		// nearby, from the location stand-in; hot: the seeker who paid, not the other
		main.findViewById(R.id.tv_fj).performClick();
		TestApp.settle(() -> rows(main, R.id.lv_contact2).contains("张三"));
		main.findViewById(R.id.tv_hot).performClick();
		TestApp.settle(() -> rows(main, R.id.lv_person_hot).contains("8-10k"));
		assertTrue(!rows(main, R.id.lv_person_hot).contains("5-8k"));

		// messages: no trends yet, the welcome tip unread
		View two = tab(main, R.id.tab_msg, CompanyTabTwoFragment.class);
		TestApp.settle(() -> "暂无新消息".equals(text(two, R.id.trends_desc)) && "欢迎注册".equals(text(two, R.id.item_desc)));
		assertEquals(View.VISIBLE, two.findViewById(R.id.sys_msg_number).getVisibility());

		// mine: profile and counts, rows open their screens
		View three = tab(main, R.id.tab_mine, CompanyTabThreeFragment.class);
		TestApp.settle(() -> "李四".equals(text(three, R.id.name)) && "1".equals(text(three, R.id.pos_count)));
		ShadowActivity shadow = shadowOf(main);
		// The queue is cleared so each tap below reads its own started screen.
		shadow.clearNextStartedActivities();
		int[] rows = { R.id.contact_lay, R.id.collect_lay, R.id.com_wait_interview, R.id.rl_data_basic };
		Class<?>[] screens = { MyContactActivity.class, MyFavoriteActivity.class, WaitInterviewActivity.class, EditCompanyDataActivty.class };
		// rows[i] must open screens[i]; the two arrays are kept in the same order.
		for (int i = 0; i < rows.length; i++) {
			three.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}

		// talk circle: the company posts a talk and sees it in the list
		View four = tab(main, R.id.tab_shuoshuo, CompanyTabFourFragment.class);
		four.findViewById(R.id.comm_top_bar_right_btn).performClick();
		// The same intent builds the edit screen and carries its result back.
		ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
		Activity shuo = Robolectric.buildActivity(EditShuoShuoActivity.class, edit.intent).setup().get();
		TestApp.type(shuo, R.id.content_edit, "本周招Java开发");
		shuo.findViewById(R.id.comm_top_bar_right_btn).performClick();
		TestApp.settle(shuo::isFinishing);
		shadow.receiveResult(edit.intent, shadowOf(shuo).getResultCode(), shadowOf(shuo).getResultIntent());
		TestApp.settle(() -> rows((ListView) four.findViewById(R.id.listview)).contains("本周招Java开发"));
	}

	@Test
	public void frozenAccountGoesBackToLogin() {
		CompanyMainActivity main = TestApp.newCompany("13921000003", "123456");
		// The account is frozen after it is made, so resuming is what meets the frozen state.
		AppServer.freeze("13921000003");
		J23PositionsTest.resume(main);
		TestApp.settle(() -> "对不起，您的账号已被冻结！".equals(toast()));
		assertEquals(LoginActivity.class, TestApp.next(main).getClass());
	}
}

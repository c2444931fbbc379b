package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.view.WheelViews;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.company.PublishPosActivity;
import hainan.com.cn.company.fragment.CompanyTabThreeFragment;
import hainan.com.cn.user.activity.MainActivity;
import server.AppServer;

/** J8: the seeker's home lists (newest, recommended, hot companies, nearby as the location is allowed), its filters, a frozen account. */
@RunWith(RobolectricTestRunner.class)
public class J8HomeTest {

	/** Picks text on the wheel id of the picker dialog open now. */
	static void wheel(Dialog d, int id, String text) {
		// Steps the wheel through default positions 0 to 59 until text is selected. A text past
		// position 59 fails the assertion.
		WheelViews w = (WheelViews) d.findViewById(id);
		for (int i = 0; i < 60 && !text.equals(w.getSelectedText()); i++)
			w.setDefault(i);
		assertEquals(text, w.getSelectedText());
		// An ACTION_UP touch then ends the pick as a finger lift would.
		w.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Opens a picker of a screen (a row that opens a BottomView) and picks the texts on its wheels. */
	static void pick(Activity a, int lay, String... texts) {
		Dialog[] open = new Dialog[1];
		TestApp.settle(() -> { // a dictionary picker opens once its dictionary has come
			Dialog before = ShadowDialog.getLatestDialog();
			a.findViewById(lay).performClick();
			// Comparing with the dialog that was latest before the click tells a new picker from
			// an earlier one.
			return (open[0] = ShadowDialog.getLatestDialog()) != before;
		});
		Dialog d = open[0];
		// One text picks from a single list. Two texts set the low and high wheels of a range.
		wheel(d, texts.length == 1 ? R.id.dialog_content_listview : R.id.low_txt, texts[0]);
		if (texts.length > 1)
			wheel(d, R.id.high_txt, texts[1]);
		d.findViewById(R.id.save).performClick();
	}

	/** The company on its main screen publishes a position in 海口 from its me tab's position row (the list's 发布 once it has positions). */
	static void publish(Activity main, String name, String sort, String low, String high, String year, String degree) {
		J21CompanyMainTest.tab((CompanyMainActivity) main, R.id.tab_mine, CompanyTabThreeFragment.class).findViewById(R.id.publish_lay).performClick();
		Activity list = TestApp.next(main); // the position screen itself while the company has none
		// A company with positions already opens a fresh position screen from the list's top bar
		// button.
		if (list instanceof PublishPosActivity)
			list.findViewById(R.id.comm_top_bar_right_btn).performClick();
		fill(list instanceof PublishPosActivity ? TestApp.next(list) : list, name, sort, low, high, year, degree);
	}

	/** Fills the position screen and saves it. */
	static void fill(Activity pos, String name, String sort, String low, String high, String year, String degree) {
		((EditText) pos.findViewById(R.id.pos_name)).setText(name);
		pick(pos, R.id.pos_type_lay, sort);
		pick(pos, R.id.salary_lay, low, high);
		pick(pos, R.id.work_year_lay, year);
		pick(pos, R.id.degree_lay, degree);
		pick(pos, R.id.city_lay, "海口");
		pos.findViewById(R.id.save_btn).performClick();
		TestApp.settle(() -> pos.isFinishing());
	}

	/** The texts of every row of a list (headers and footer included). */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Rows are built with getView, so rows off screen count too. Each row ends with | and a
		// newline.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			sb.append(TestApp.texts(lv.getAdapter().getView(i, null, lv))).append("|\n");
		return sb.toString();
	}

	/** Waits for the list to show text. */
	static String shows(ListView lv, String text) {
		TestApp.settle(() -> rows(lv).contains(text));
		return rows(lv);
	}

	/** Picks item of a filter of the home's filter panel. */
	static void filter(Activity main, int id, int item) {
		main.findViewById(id).performClick();
		// The filter's choices show in the latest popup window, not in the activity.
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_list);
		lv.performItemClick(lv.getAdapter().getView(item, null, lv), item, item);
	}

	@Test
	public void homeListsMatchAndFiltersNarrow() throws Exception {
		Activity boss = TestApp.newCompany("13900000801", "pw0801");
		publish(boss, "Java开发J8", "Java", "8K", "12K", "3年以上", "本科");
		publish(boss, "前台接待J8", "前台接待", "3K", "5K", "不限", "不限");
		MainActivity main = TestApp.newSeeker("13900000802", "pw0802"); // intention: Java

		// newest (the default list): the newest positions first
		ListView newest = (ListView) main.findViewById(R.id.lv_pos_new);
		String shown = shows(newest, "前台接待J8");
		// The position published later is listed first.
		assertTrue(shown, shown.indexOf("前台接待J8") < shown.indexOf("Java开发J8"));
		// The picks 8K and 12K show as 8k-12k, followed by the company's count of open positions.
		assertTrue(shown, shown.contains("8k-12k\n海口\n3年以上\n本科\n2个职位\n"));

		// recommended: only the positions of the seeker's intention
		main.findViewById(R.id.tv_tj).performClick();
		shown = shows((ListView) main.findViewById(R.id.lv_pos_comm), "Java开发J8");
		assertFalse(shown, shown.contains("前台接待J8"));
		assertTrue(shown, shown.contains("本科\n2个职位\n")); // the company's open positions
		// pulling the recommended list down loads it again
		ListView comm = (ListView) main.findViewById(R.id.lv_pos_comm);
		// The first item after the headers is compared by identity, so only a reload that builds
		// new items ends the wait.
		Object first = comm.getItemAtPosition(comm.getHeaderViewsCount());
		pull(main.findViewById(R.id.srl_pos_comm));
		TestApp.settle(() -> comm.getItemAtPosition(comm.getHeaderViewsCount()) != first);

		// hot companies: the company hiring, with its positions
		main.findViewById(R.id.tv_hot).performClick();
		shows((ListView) main.findViewById(R.id.lv_hot), "Java开发J8等2个职位");

		// filters: salary 8k-10k drops 前台接待 from the newest list, degree 硕士 drops Java too
		main.findViewById(R.id.tv_new).performClick();
		main.findViewById(R.id.ll_sx).performClick();
		// Item indexes are positions in the popup's list, counted from 0.
		filter(main, R.id.salary_text, 4);
		TestApp.settle(() -> !rows(newest).contains("前台接待J8"));
		assertTrue(rows(newest).contains("Java开发J8"));
		filter(main, R.id.degree_text, 8);
		TestApp.settle(() -> !rows(newest).contains("Java开发J8"));
	}

	/** The user's pull on a list: the SwipeRefreshLayout's own listener runs. */
	static void pull(View srl) throws Exception {
		// The listener is read from SwipeRefreshLayout's private mListener field. A support
		// library without that field fails here.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
	}

	/** Gives Android's location service a GPS fix; the app's process starts afresh (no fix known yet, the location not allowed yet). */
	static void phoneAt(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(l);
		// The permission is denied and lat/lon emptied, so each setup begins with no known
		// location.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		WuerbaApplication.getInstance().setLat("");
		WuerbaApplication.getInstance().setLon("");
	}

	/** The user answers Android's location dialog that the home screen opened: allows or refuses. */
	static void answer(Activity home, boolean allow) {
		// The permission request is started as an activity. The answer goes back as its result,
		// carrying the names and their grant states.
		String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
		// Granting before the results are read is what makes checkSelfPermission report an allow.
		if (allow)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		Intent dialog = shadowOf(home).getNextStartedActivity();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", dialog.getAction());
		String[] asked = dialog.getStringArrayExtra(names);
		assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
		int[] results = new int[asked.length];
		for (int i = 0; i < results.length; i++)
			results[i] = home.checkSelfPermission(asked[i]);
		shadowOf(home).receiveResult(dialog, Activity.RESULT_OK,
				new Intent().putExtra(names, asked).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
	}

	/** A company on a phone at lat/lon that saves pos at setup: its home's 附近 locates it, its next login tells the server. */
	static void companyAt(String mobile, double lat, double lon, String pos) {
		phoneAt(lat, lon);
		// The lambda fills the position screen during the company's setup.
		Activity home = TestApp.newCompany(mobile, "123456", p -> fill(p, pos, "Java", "5K", "8K", "不限", "不限"));
		TestApp.settle(() -> home.findViewById(R.id.tv_fj).isShown());
		home.findViewById(R.id.tv_fj).performClick();
		answer(home, true);
		// Lat is no longer empty once the app has the fix. The login after it then sends the fix
		// to the server.
		TestApp.settle(() -> !"".equals(WuerbaApplication.getInstance().getLat()));
		TestApp.login(mobile, "123456");
	}

	@Test
	public void nearbyListsPositionsByDistanceFromTheFix() {
		companyAt("13900000803", 18.25, 109.51, "三亚职位J8"); // Sanya
		companyAt("13900000804", 20.03, 110.32, "海口职位J8"); // Haikou
		// From 20.02,110.30, the Haikou fix is 0.01° north and 0.02° east: about 1.1 km and 2.1
		// km, so 2.4 km. Sanya is nearly 200 km off and shows as over 20 km.
		phoneAt(20.02, 110.30);
		MainActivity main = TestApp.newSeeker("13900000805", "pw0805");
		main.findViewById(R.id.tv_fj).performClick(); // asks for the location: refused
		answer(main, false);
		// A refusal only toasts. The nearby list is asked for again with a second click.
		TestApp.settle(() -> "请开启定位权限".equals(ShadowToast.getTextOfLatestToast()));
		main.findViewById(R.id.tv_fj).performClick(); // asks again: allowed
		answer(main, true);
		String shown = shows((ListView) main.findViewById(R.id.lv_contact), "三亚职位J8");
		assertTrue(shown, shown.indexOf("海口职位J8") < shown.indexOf("三亚职位J8"));
		// fill saved both positions with city 海口, whatever the fix.
		assertTrue(shown, shown.contains("海口职位J8\n5k-8k\n海口\n经验不限\n不限\n距您2.4公里"));
		assertTrue(shown, shown.contains("三亚职位J8\n5k-8k\n海口\n经验不限\n不限\n大于20公里"));
	}

	@Test
	public void frozenAccountLandsOnHome() {
		TestApp.newSeeker("13900000806", "pw0806");
		assertTrue(AppServer.freeze("13900000806"));
		// Key 4 set to false lets the splash skip the guide.
		SharedPreferencesKeeper.writeInfomation(RuntimeEnvironment.getApplication(), 4, "false"); // guide seen
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// the start's own route (the home that registration left open may be turned away too)
		Intent[] route = new Intent[1];
		// Other starts may come first, so the splash's started intents are read until one is for
		// MainActivity.
		TestApp.settle(() -> (route[0] = shadowOf(splash).getNextStartedActivity()) != null
				&& MainActivity.class.getName().equals(route[0].getComponent().getClassName()));
		// The main screen is built from the splash's own intent, so it opens the way the start
		// would open it.
		Activity main = Robolectric.buildActivity(MainActivity.class, route[0]).setup().get();
		assertEquals(HomeActivity.class, TestApp.next(main).getClass());
		assertEquals("对不起，您的账号已被冻结！", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}
}

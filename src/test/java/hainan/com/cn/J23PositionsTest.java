/*
 * Drives the company side of positions through the app's own screens under Robolectric: a company
 * account publishes a position, finds it in its published list, edits it, pauses it, publishes it
 * again and deletes it, and the position form rejects missing fields one at a time. Small helpers
 * click rows, pick chooser entries, read list texts and post forms. Each helper waits in
 * TestApp.settle until the condition it needs holds, because screens fill from asynchronous
 * replies. Several other test classes reuse these helpers statically.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import hainan.com.cn.common.db.DatabaseService;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.company.PublishPosActivity;
import hainan.com.cn.company.UpdatePosActivity;
import hainan.com.cn.user.entity.CompanyConfig;
import hainan.com.cn.user.entity.PostEntity;

/** J23: a company publishes, lists, edits, pauses, publishes again and deletes a position; the job sorts reach the database. */
@RunWith(RobolectricTestRunner.class)
public class J23PositionsTest {

	/** The company profile is process-wide: a new account starts from none. */
	@Before
	public void newProcess() throws Exception {
		// Reflection reaches the static field behind CompanyConfig, and setting a static field
		// takes a null target object.
		Field f = CompanyConfig.class.getDeclaredField("config");
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Only the latest toast is read, so a later toast hides an earlier one; a test that waits for
	 * the same text twice calls ShadowToast.reset in between.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Lets queued work run a while (requests whose end has no visible sign). */
	static void idle() {
		// The deadline is fixed once, so the condition turns true only after 1500 ms of wall time
		// have passed.
		long end = System.currentTimeMillis() + 1500;
		TestApp.settle(() -> System.currentTimeMillis() > end);
	}

	/** The screen goes to the background and comes back. */
	static void resume(Activity a) {
		// Pausing and then resuming runs the activity's onPause and onResume again; tests use it
		// after a child screen closes so that work done in onResume happens once more.
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(a);
		in.callActivityOnResume(a);
	}

	/** Picks the highlighted entry of the bottom chooser a row opens. */
	static void pick(Activity a, int row) {
		TestApp.settle(() -> {
			a.findViewById(row).performClick(); // until its dictionary has come
			// The dialog must be showing and also contain R.id.save, which tells the bottom
			// chooser apart from any other dialog that may be the latest.
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.save) != null;
		});
		// Nothing is scrolled, so save confirms the entry the chooser offers by default.
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Texts of a list's rows (headers and footers included). */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Each row is built fresh with getView(i, null, lv), so the text comes from the adapter's
		// data and includes rows that are not laid out on screen.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			sb.append(TestApp.texts(lv.getAdapter().getView(i, null, lv)));
		return sb.toString();
	}

	static String rows(Activity a, int id) {
		return rows((ListView) a.findViewById(id));
	}

	/** Fills the position screen (first job sort, first city, default salary) and sends it; the screen closes. */
	static void publish(Activity up, String name) {
		// An always-true condition only lets queued start-up work run before the fields are
		// filled.
		TestApp.settle(() -> true);
		type(up, R.id.pos_name, name);
		// The choosers are picked in the order the save check asks for them: sort, salary, city.
		pick(up, R.id.pos_type_lay);
		pick(up, R.id.salary_lay);
		pick(up, R.id.city_lay);
		up.findViewById(R.id.save_btn).performClick();
		// Saving waits for a server reply, so the toast is read only once the screen is finishing.
		TestApp.settle(up::isFinishing);
		assertEquals("保存成功", toast());
	}

	/** A company with one position published from the first tab; back on its main screen with the list reloaded. */
	static CompanyMainActivity companyWithPosition(String mobile, String posName) {
		CompanyMainActivity main = TestApp.newCompany(mobile, "123456");
		main.findViewById(R.id.publish_btn).performClick();
		// TestApp.next returns the screen the publish button started, the position form.
		publish(TestApp.next(main), posName);
		// The main screen lay under the form and is resumed; the wait then lasts until its middle
		// text shows the new position's name.
		resume(main);
		TestApp.settle(() -> posName.equals(((TextView) main.findViewById(R.id.mid_text)).getText().toString()));
		return main;
	}

	static String userId() {
		return SharedPreferencesKeeper.readInfomation(RuntimeEnvironment.getApplication(), 2);
	}

	/** A form post to the server stand-in, as the app's own screens send it. */
	static String post(String url, String... kv) {
		try {
			// kv must hold key and value pairs; only values are URL-encoded, e.g. post(u, "a",
			// "1", "b", "x y") sends a=1&b=x+y.
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2)
				body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// setDoOutput makes the request carry a body, which turns it into a POST.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			// Any failure, including an HTTP error status, which makes getInputStream throw, is
			// rethrown unchecked, so callers need no throws clause.
			return new String(c.getInputStream().readAllBytes(), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Long-clicks a row; the items of the menu it opens. */
	static CharSequence[] longClick(Activity a, int list, int row) {
		ListView lv = (ListView) a.findViewById(list);
		// The listener is called directly with no row view and with row as both position and id.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, row);
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems();
	}

	static void clickItem(int item) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	@Test
	public void jobSortsLoadIntoTheDatabase() {
		TestApp.startServer();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The wait lasts until preference key 25 reads "1"; only then is the database read.
		TestApp.settle(() -> "1".equals(SharedPreferencesKeeper.readInfomation(splash, 25)));
		StringBuilder names = new StringBuilder();
		for (PostEntity e : new DatabaseService(splash).getFatherJobList())
			names.append(e.getSortName()).append(' ');
		// The collected names are the failure message, so a failed check shows every top-level
		// sort that was loaded.
		assertTrue(names.toString(), names.toString().contains("技术"));
	}

	@Test
	public void publishEditPausePublishAndDelete() {
		CompanyMainActivity main = companyWithPosition("13923000001", "Java开发");
		main.findViewById(R.id.tab_mine).performClick();
		TestApp.settle(() -> main.findViewById(R.id.publish_lay) != null);
		main.findViewById(R.id.publish_lay).performClick();
		Activity list = TestApp.next(main);
		assertEquals(PublishPosActivity.class, list.getClass());
		TestApp.settle(() -> rows(list, R.id.lv_contact).contains("Java开发"));

		// edit: the screen shows what was saved
		ListView lv = (ListView) list.findViewById(R.id.lv_contact);
		// Row 0 is the only position, the one just published.
		lv.performItemClick(null, 0, 0);
		Activity edit = TestApp.next(list);
		// The edit screen fills asynchronously, so its name field is waited on before it is
		// changed.
		TestApp.settle(() -> "Java开发".equals(((EditText) edit.findViewById(R.id.pos_name)).getText().toString()));
		assertEquals("修改职位", ((TextView) edit.findViewById(R.id.comm_top_bar_mid_text)).getText().toString());
		type(edit, R.id.pos_name, "Android开发");
		edit.findViewById(R.id.save_btn).performClick();
		TestApp.settle(edit::isFinishing);
		resume(list);
		TestApp.settle(() -> rows(list, R.id.lv_contact).contains("Android开发"));

		// pause, publish again, delete
		assertEquals("暂停招聘", longClick(list, R.id.lv_contact, 0)[0]);
		clickItem(0);
		TestApp.settle(() -> "修改成功".equals(toast()));
		// The toast is cleared so that the next wait sees the second success toast and not the
		// first.
		ShadowToast.reset();
		// The menu is reopened inside settle until the list has reloaded with the paused state.
		TestApp.settle(() -> "重新发布".equals(longClick(list, R.id.lv_contact, 0)[0]));
		clickItem(0);
		TestApp.settle(() -> "修改成功".equals(toast()));
		assertEquals("删除职位", longClick(list, R.id.lv_contact, 0)[1]);
		clickItem(1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.settle(() -> "删除成功".equals(toast()));
		TestApp.settle(() -> list.findViewById(R.id.have_no_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void positionChecks() {
		CompanyMainActivity main = TestApp.newCompany("13923000002", "123456");
		main.findViewById(R.id.publish_btn).performClick();
		Activity up = TestApp.next(main);
		TestApp.settle(() -> true);
		// Each save adds one more field, and the toast names the next missing one in order: name,
		// sort, salary, city.
		up.findViewById(R.id.save_btn).performClick();
		assertEquals("请填写职位名称", toast());
		type(up, R.id.pos_name, "会计");
		up.findViewById(R.id.save_btn).performClick();
		assertEquals("请选择职位类别", toast());
		pick(up, R.id.pos_type_lay);
		up.findViewById(R.id.save_btn).performClick();
		assertEquals("请选择月薪", toast());
		pick(up, R.id.salary_lay);
		up.findViewById(R.id.save_btn).performClick();
		assertEquals("请选择工作城市", toast());
	}
}

/*
 * Robolectric tests of the company side: the first data step rejects fields one at a time until it
 * saves and opens UpdatePosActivity; company data is edited through child screens whose results
 * are handed back by hand; highlight tags are capped, and one custom tag is added. pickPhoto runs
 * a generated PNG through the album picker. open starts the clicked screen as a real activity and
 * keeps its intent in the static last. giveBack returns that screen's result to the opener, so
 * each giveBack must follow the open it answers.
 */
package hainan.com.cn;

import static hainan.com.cn.J23PositionsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import hainan.com.cn.common.db.DatabaseService;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.company.CompanyTagActivity;
import hainan.com.cn.company.EditCompanyDataActivty;
import hainan.com.cn.company.EditInputActivity;
import hainan.com.cn.company.UpdatePosActivity;
import hainan.com.cn.company.fragment.CompanyTabThreeFragment;
import hainan.com.cn.user.activity.AddTagActivity;
import hainan.com.cn.user.entity.CompanyConfig;

/** J22: the company's first data step, its data edited field by field, and its highlight tags. */
@RunWith(RobolectricTestRunner.class)
public class J22CompanyDataTest {

	@Before
	public void newProcess() throws Exception {
		// Runs J23PositionsTest's newProcess before each test, so both test classes start from the
		// same setup.
		new J23PositionsTest().newProcess();
	}

	static String text(Activity a, int id) {
		// The cast throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks a picture from the album through the row's picture sheet; the upload has answered. An album that ignores the crop extras (cropped false) writes no cropped file and hands back the picture. */
	static void pickPhoto(Activity a, int row, boolean cropped) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		a.findViewById(row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.from_album_btn).performClick();
		// The started intent wraps the real picking intent under EXTRA_INTENT; only that inner
		// intent carries the crop target in EXTRA_OUTPUT.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		Intent picked = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		// With cropped true, the 8x8 PNG is written where EXTRA_OUTPUT points and the result
		// intent stays empty; with false, it goes to picked.png in the cache dir and its file Uri
		// becomes the result data.
		File file = cropped ? new File(((Uri) picked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()) : new File(a.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result is delivered against the outer intent, the one started for result, so the
		// activity can match it to its request.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, cropped ? new Intent() : new Intent().setData(Uri.fromFile(file)));
		TestApp.settle(() -> "上传成功".equals(toast()));
	}

	/**
	 * Static and single, so only one open may be outstanding at a time; a second open before
	 * giveBack replaces the intent the first one needs.
	 */
	private static ShadowActivity.IntentForResult last;

	/** Opens the screen a click starts for a result. */
	static Activity open(Activity from, View clicked) {
		clicked.performClick();
		last = shadowOf(from).getNextStartedActivityForResult();
		try {
			// asSubclass fails with ClassCastException if the started component is not an
			// Activity.
			Class<? extends Activity> cls = Class.forName(last.intent.getComponent().getClassName()).asSubclass(Activity.class);
			// Built from the same intent, so the child screen reads whatever extras the opener put
			// on it.
			return Robolectric.buildActivity(cls, last.intent).setup().get();
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into a test failure.
			throw new AssertionError(e);
		}
	}

	/** Once the opened screen has closed, hands its result back. */
	static void giveBack(Activity from, Activity done) {
		// Waits until the child has finished, so its result code and intent are set before they
		// are read.
		TestApp.settle(done::isFinishing);
		shadowOf(from).receiveResult(last.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	@Test
	public void firstStepChecksThenSaves() throws Exception {
		Activity choice = TestApp.register("13922000001", "123456");
		choice.findViewById(R.id.new_choice_company).performClick();
		Activity basic = TestApp.next(choice);
		// The avatar is demanded before any text field is checked.
		basic.findViewById(R.id.nextBtn_one).performClick();
		assertEquals("请先上传头像", toast());
		pickPhoto(basic, R.id.headpic_lay, false);
		assertTrue(SharedPreferencesKeeper.readInfomation(basic, 13).startsWith("file://")); // the photo the boss's other screens show
		// Each row gives name, position, short name and email, then the toast expected; each row
		// fixes one more field, so each click stops at the first field still wrong. For example,
		// row two fails on the name format ("li4") before the empty position is reached.
		String[][] steps = { { "", "", "", "", "请填写姓名" }, { "li4", "", "", "", "对不起，您输入的姓名格式有误" },
				{ "李四", "", "", "", "请填写担任职位" }, { "李四", "经理", "", "", "请填写公司名称" },
				{ "李四", "经理", "海南科技", "li4", "邮箱格式不正确" } };
		int[] ids = { R.id.name, R.id.company_position, R.id.company_for_short, R.id.company_email };
		for (String[] s : steps) {
			for (int i = 0; i < ids.length; i++)
				TestApp.type(basic, ids[i], s[i]);
			basic.findViewById(R.id.nextBtn_one).performClick();
			assertEquals(s[4], toast());
		}
		TestApp.type(basic, R.id.company_email, "li4@hn.example");
		// Drops intents already started from basic, so the screen read next is the one this click
		// starts.
		shadowOf(basic).clearNextStartedActivities();
		basic.findViewById(R.id.nextBtn_one).performClick();
		Activity pos = TestApp.next(basic);
		assertEquals("保存成功", toast());
		assertEquals(UpdatePosActivity.class, pos.getClass());
		assertEquals(1, pos.getIntent().getIntExtra("first", 0));
	}

	@Test
	public void editCompanyData() throws Exception {
		// the app's start loads the industries into its database
		Activity login = TestApp.loginScreen();
		// A non-null calling list marks the industries as loaded; the industry popup below reads
		// from it.
		TestApp.settle(() -> new DatabaseService(login).getCallingList() != null);
		CompanyMainActivity main = TestApp.newCompany("13922000002", "123456");
		View three = J21CompanyMainTest.tab(main, R.id.tab_mine, CompanyTabThreeFragment.class);
		TestApp.settle(() -> "海南科技".equals(CompanyConfig.getInstance().getCom_simple_name())); // the tab's company data has come
		three.findViewById(R.id.rl_data_basic).performClick();
		Activity data = TestApp.next(main);
		assertEquals(EditCompanyDataActivty.class, data.getClass());

		// a text field: empty is refused, a value is saved and shown
		Activity input = open(data, data.findViewById(R.id.company_full_name_lay));
		assertEquals(EditInputActivity.class, input.getClass());
		// A lone space is refused like empty input, and the toast is built from the screen's top
		// bar title.
		TestApp.type(input, R.id.resume_name2, " ");
		input.findViewById(R.id.save).performClick();
		assertEquals(text(input, R.id.comm_top_bar_mid_text) + "不能为空", toast());
		TestApp.type(input, R.id.resume_name2, "海南科技有限公司");
		input.findViewById(R.id.save).performClick();
		TestApp.settle(() -> "修改成功".equals(toast()));
		giveBack(data, input);
		assertEquals("海南科技有限公司", text(data, R.id.company_full_name));

		// the email comes back into the email row
		input = open(data, data.findViewById(R.id.email_lay));
		TestApp.type(input, R.id.resume_name, "li4@hn.example");
		input.findViewById(R.id.save).performClick();
		TestApp.settle(() -> "修改成功".equals(toast()));
		giveBack(data, input);
		assertEquals("li4@hn.example", text(data, R.id.email));
		// Editing the email leaves the short name from sign-up untouched.
		assertEquals("海南科技", text(data, R.id.company_for_short));

		// scale and industry are saved as they are picked
		data.findViewById(R.id.company_scale_lay).performClick();
		// Saving the scale dialog without picking anything stores its default choice.
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		TestApp.settle(() -> "保存成功".equals(toast()));
		assertEquals("少于15人", text(data, R.id.company_scale));
		assertEquals("", text(data, R.id.company_profession)); // no industry yet
		data.findViewById(R.id.company_profession_lay).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView callings = (ListView) pw.getContentView().findViewById(R.id.pop_listview);
		// The first industry's text is read before the click so the row can be compared with it
		// afterwards.
		String first = callings.getAdapter().getItem(0).toString();
		callings.performItemClick(null, 0, 0);
		TestApp.settle(() -> first.equals(text(data, R.id.company_profession)));

		// avatar and logo
		pickPhoto(data, R.id.headpic_lay, true);
		// Clears toasts so the logo upload must raise its own success toast rather than meeting
		// the avatar's earlier one.
		org.robolectric.shadows.ShadowToast.reset();
		pickPhoto(data, R.id.logo_lay, false);
	}

	@Test
	public void highlightTags() {
		CompanyMainActivity main = TestApp.newCompany("13922000003", "123456");
		TestApp.settle(() -> main.findViewById(R.id.comm_toast_txt).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.comm_toast_txt).performClick();
		Activity tags = TestApp.next(main);
		assertEquals(CompanyTagActivity.class, tags.getClass());
		ViewGroup wel = (ViewGroup) tags.findViewById(R.id.wel);
		// The ten children are nine preset tags plus, at index 9, a slot that opens
		// AddTagActivity.
		TestApp.settle(() -> wel.getChildCount() == 10);
		tags.findViewById(R.id.save).performClick();
		assertEquals("请至少选择一个标签", toast());
		// Nine selections against a cap of eight: the ninth click is refused with the toast
		// checked next.
		for (int i = 0; i < 9; i++)
			wel.getChildAt(i).findViewById(R.id.text_left_title).performClick();
		assertEquals("最多可选8个标签", toast());

		// one off, a custom one on through AddTagActivity
		wel.getChildAt(0).findViewById(R.id.text_left_title).performClick();
		Activity add = open(tags, wel.getChildAt(9).findViewById(R.id.text_left_title));
		assertEquals(AddTagActivity.class, add.getClass());
		add.findViewById(R.id.save).performClick();
		assertEquals("请输入标签", toast());
		TestApp.type(add, R.id.resume_name, "股票期权");
		add.findViewById(R.id.save).performClick();
		giveBack(tags, add);
		// The custom text replaces the label of the tenth child.
		assertEquals("股票期权", ((TextView) wel.getChildAt(9).findViewById(R.id.text_left_title)).getText().toString());
		tags.findViewById(R.id.save).performClick();
		TestApp.settle(() -> "保存成功".equals(toast()));
		// A successful save closes the tag screen.
		assertTrue(tags.isFinishing());
	}
}

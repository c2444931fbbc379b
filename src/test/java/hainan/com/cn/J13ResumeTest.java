/*
 * Walks a job seeker's resume through the me tab and checks every change against the server's
 * stored copy, fetched by resume(). seekerKeepsResume edits basic data, the head photo, degree,
 * work status and salary. It then adds, edits and deletes a work entry and an education entry, and
 * toggles the resume between hidden and public. resumeEditsRefused checks the toasts for bad input
 * and for sharing a hidden resume. Helpers share one pattern: click, take the next started screen,
 * wait on a toast or on finishing, and pause-resume a screen so it reloads before its views are
 * read.
 */
package hainan.com.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.view.WheelViews;
import hainan.com.cn.user.entity.UserConfig;
import hainan.com.cn.user.fragment.UserTabThreeFragment;

/** J13: the job seeker's resume, from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class J13ResumeTest {

	/**
	 * Server id of the logged-in seeker, read from preferences in seekerKeepsResume. resume()
	 * builds its query from it, so it must be set before the first call.
	 */
	private String userId;

	private JSONObject resume() throws Exception {
		// GETs the seeker's base resume through J14InterviewTest.server and returns its data
		// object. Assertions therefore check what the server stored, not what the screens show.
		return J14InterviewTest.server("/resume/getUserBaseInfo.do?userId=" + userId, null).getJSONObject("data");
	}

	/** The "me" tab of the seeker's main screen, loaded. */
	private static View meTab(Activity home) {
		home.findViewById(R.id.tab_mine).performClick();
		// Settle with a condition that is already true is used only to let queued work run before
		// the fragment list is read.
		TestApp.settle(() -> true);
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			if (f instanceof UserTabThreeFragment) {
				View v = f.getView();
				// A non-empty name field shows that the tab has finished loading the resume.
				TestApp.settle(() -> ((TextView) v.findViewById(R.id.name)).getText().length() > 0);
				return v;
			}
		}
		// Reached when no UserTabThreeFragment is attached after the tab click.
		throw new AssertionError("no me tab");
	}

	/** The user comes back to a screen: it pauses and resumes. */
	private static void resume(Activity a) {
		// A plain Instrumentation calls pause and resume directly, so the screen runs its
		// on-resume work without being recreated and its views stay the same objects.
		Instrumentation inst = new Instrumentation();
		inst.callActivityOnPause(a);
		inst.callActivityOnResume(a);
		TestApp.settle(() -> true);
	}

	/** Opens the screen a click starts. */
	private static Activity open(Activity from, View clicked) {
		clicked.performClick();
		// TestApp.next gives the screen that the click started from the given activity.
		return TestApp.next(from);
	}

	/** Picks row index on the wheel of the latest bottom dialog and saves it. */
	private static void pick(int index) {
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelViews) d.findViewById(R.id.dialog_content_listview)).setDefault(index);
		// Toasts are cleared first so that an earlier save's success toast cannot satisfy the
		// wait.
		ShadowToast.reset();
		d.findViewById(R.id.save).performClick();
		TestApp.settle(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Saves an experience screen (or confirms its deletion) and waits for it to close. */
	private static void done(Activity edit, String toast) {
		// Waits for both the toast and the screen finishing. Resetting afterwards stops a later
		// done() from matching this same toast.
		TestApp.settle(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && edit.isFinishing());
		ShadowToast.reset();
	}

	private static void fill(Activity a, int[] ids, String... values) {
		// ids and values are paired by index, so values needs at least as many entries as ids.
		for (int i = 0; i < ids.length; i++) {
			((TextView) a.findViewById(ids[i])).setText(values[i]);
		}
	}

	@Before
	public void freshProcess() {
		// Clears the in-memory user singleton so that one test's login cannot carry into the next
		// test in the same process.
		UserConfig.getInstance().clearUser();
	}

	@Test
	public void seekerKeepsResume() throws Exception {
		Activity home = TestApp.newSeeker("13813000001", "123456");
		// Preference slot 2 holds the user id, the same slot the other tests read.
		userId = SharedPreferencesKeeper.readInfomation(home, 2);
		// The server's initial resume for the new seeker is checked before any edit, using two
		// separate fetches.
		assertEquals("张三|踏实肯干", resume().getString("userName") + "|" + resume().getString("highLightDes"));
		View me = meTab(home);

		// name, WeChat and sex on the basic data screen
		Activity basic = open(home, me.findViewById(R.id.edit_basic));
		String[] values = { "李雷", "lilei_wx" };
		int[] rows0 = { R.id.name_lay, R.id.weixin_lay };
		// Both rows open the same input screen with a resume_name field. receiveResult hands that
		// screen's result intent back to basic by hand, after which basic's name row shows the new
		// value.
		for (int k = 0; k < 2; k++) {
			Activity input = open(basic, basic.findViewById(rows0[k]));
			((EditText) input.findViewById(R.id.resume_name)).setText(values[k]);
			input.findViewById(R.id.save).performClick();
			TestApp.settle(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && input.isFinishing());
			shadowOf(basic).receiveResult(shadowOf(basic).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					shadowOf(input).getResultIntent());
		}
		assertEquals("李雷", ((TextView) basic.findViewById(R.id.name)).getText().toString());
		basic.findViewById(R.id.sex_lay).performClick();
		// Wheel row 1 on the sex dialog ends up as userSexId 2 on the server.
		pick(1);
		JSONObject r = resume();
		assertEquals("李雷|lilei_wx|2", r.getString("userName") + "|" + r.getString("wechat") + "|" + r.getInt("userSexId"));

		// head photo picked from the gallery, stored by the server and shown again on the me tab
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With storage permissions granted just above, the head photo row opens a source dialog,
		// and its album button starts a chooser.
		basic.findViewById(R.id.headpic_lay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.from_album_btn).performClick();
		Intent chooser = shadowOf(basic).getNextStartedActivity();
		// The chooser wraps the pick intent, whose EXTRA_OUTPUT uri names the crop file. The test
		// writes a 6x6 PNG there before returning the result.
		File crop = new File(((Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// mkdirs is needed because the output directory may not exist yet in the test file system.
		crop.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(crop)) {
			Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result carries no data, so the successful upload shows that the screen read the
		// image from the output file.
		shadowOf(basic).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		TestApp.settle(() -> ShadowToast.showedToast("上传成功"));
		basic.finish();
		// This is the pause-resume helper, not the resume() fetch. It makes the me tab reload and
		// write the photo URL to preference slot 13.
		resume(home); // back on the me tab, which reloads

		String path = resume().getString("userPhoto");
		// Slot 13 ends up holding a full URL that ends in the server's photo path, and polling
		// waits for the reload to write it.
		TestApp.settle(() -> SharedPreferencesKeeper.readInfomation(home, 13).endsWith("/" + path));
		try (InputStream in = new URL(SharedPreferencesKeeper.readInfomation(home, 13)).openStream()) {
			// Downloading that URL must return exactly the bytes written to the crop file.
			assertArrayEquals(Files.readAllBytes(crop.toPath()), in.readAllBytes());
		}

		// the resume as others see it, then its editing screen: degree, work status, salary
		Activity see = open(home, me.findViewById(R.id.my_resume_lay));
		// The preview is a web page. Its last loaded URL is fetched directly, and the HTML must
		// contain the heading built from the new name.
		String page = shadowOf((WebView) see.findViewById(R.id.mainWebView)).getLastLoadedUrl();
		try (InputStream in = new URL(page).openStream()) {
			String html = new String(in.readAllBytes(), "UTF-8");
			assertTrue(html, html.contains("李雷的简历"));
		}
		// The preview's top-right button opens the resume editing screen.
		Activity edit = open(see, see.findViewById(R.id.comm_top_bar_right_btn));
		edit.findViewById(R.id.degree_lay).performClick();
		pick(5);
		edit.findViewById(R.id.state_lay).performClick();
		pick(2);
		// The salary text already has a value when the editing screen opens, before any pick.
		assertEquals("5k-8k", ((TextView) edit.findViewById(R.id.salary_text)).getText().toString()); // picked on setting up
		edit.findViewById(R.id.salary_lay).performClick();
		pick(4);
		r = resume();
		// pick(2) stores workStatusId 3 while pick(4) stores expectSalary 4, so stored ids are not
		// simply wheel rows.
		assertEquals("本科|3|4", r.getString("degreeName") + "|" + r.getString("workStatusId") + "|" + r.getString("expectSalary"));
		// The salary text on screen follows the new pick.
		assertEquals("8k-10k", ((TextView) edit.findViewById(R.id.salary_text)).getText().toString());

		// work experience: add, edit, delete
		Activity works = open(edit, edit.findViewById(R.id.work_exp_lay));
		Activity work = open(works, works.findViewById(R.id.add_work_view));
		int[] workIds = { R.id.company_name, R.id.post_name, R.id.start_time, R.id.end_time };
		// Dates are typed as year-month text, and the list later shows only the years, 2015-2018.
		fill(work, workIds, "椰树集团", "Java工程师", "2015-03", "2018-07");
		work.findViewById(R.id.save).performClick();
		done(work, "保存成功");
		assertEquals("椰树集团", resume().getJSONArray("myWorkExpList").getJSONObject(0).getString("companyName"));
		// The list screen is paused and resumed so it redraws work_exp with the new row before
		// child 0 is read.
		resume(works);
		LinearLayout rows = (LinearLayout) works.findViewById(R.id.work_exp);
		assertEquals("2015-2018", ((TextView) rows.getChildAt(0).findViewById(R.id.time)).getText().toString());
		// Tapping an existing row opens the same editing screen filled with that entry. Only
		// company_name changes, and the server's first entry must follow it.
		Activity work2 = open(works, rows.getChildAt(0));
		fill(work2, new int[] { R.id.company_name }, "海航集团");
		work2.findViewById(R.id.save).performClick();
		done(work2, "保存成功");
		assertEquals("海航集团", resume().getJSONArray("myWorkExpList").getJSONObject(0).getString("companyName"));
		resume(works);
		Activity work3 = open(works, rows.getChildAt(0));
		// Delete asks for confirmation in an AlertDialog, and its positive button carries out the
		// delete.
		work3.findViewById(R.id.delete_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		done(work3, "删除成功");
		// After the delete the server keeps no work entries.
		assertEquals(0, resume().getJSONArray("myWorkExpList").length());

		// education: add, edit, delete
		Activity edu = open(edit, edit.findViewById(R.id.add_edu_view));
		fill(edu, new int[] { R.id.school_name, R.id.subject_name, R.id.start_time, R.id.end_time }, "海南大学", "软件工程", "2011-09", "2015-06");
		// Unlike pick(), no toast is awaited after this degree dialog's save. Wheel row 5 ends up
		// as degreeId 50 on the saved entry.
		edu.findViewById(R.id.degree_text).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelViews) d.findViewById(R.id.dialog_content_listview)).setDefault(5);
		d.findViewById(R.id.save).performClick();
		edu.findViewById(R.id.save).performClick();
		done(edu, "保存成功");
		JSONObject e = resume().getJSONArray("myEducationList").getJSONObject(0);
		assertEquals("海南大学|本科|50", e.getString("schoolName") + "|" + e.getString("degreeName") + "|" + e.getString("degreeId"));
		// The editing screen is reloaded so edu_exp contains the new row before it is read.
		resume(edit);
		LinearLayout eduRows = (LinearLayout) edit.findViewById(R.id.edu_exp);
		Activity edu2 = open(edit, eduRows.getChildAt(0));
		fill(edu2, new int[] { R.id.subject_name }, "计算机科学");
		edu2.findViewById(R.id.save).performClick();
		done(edu2, "保存成功");
		assertEquals("计算机科学", resume().getJSONArray("myEducationList").getJSONObject(0).getString("subjectName"));
		// The same edu_exp layout object is reused after this reload, because the activity is not
		// recreated and only its children are redrawn.
		resume(edit);
		Activity edu3 = open(edit, eduRows.getChildAt(0));
		edu3.findViewById(R.id.delete_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		done(edu3, "删除成功");
		assertEquals(0, resume().getJSONArray("myEducationList").length());

		// a new resume is hidden: open it, share it, hide it again
		TextView state = (TextView) me.findViewById(R.id.resume_state_text);
		// A newly created resume starts hidden.
		assertEquals("简历已隐藏", state.getText().toString());
		View toggle = me.findViewById(R.id.resume_state); // a switch that shows, drawn by its state
		// The toggle must be visible and wider than its padding, so its state drawable is really
		// on screen.
		assertTrue(toggle.isShown() && toggle.getWidth() > toggle.getPaddingLeft() + toggle.getPaddingRight());
		// The current background drawable is kept so it can be compared after the click, which
		// shows that the state change redraws the toggle.
		Drawable hidden = toggle.getBackground().getCurrent();
		toggle.performClick();
		TestApp.settle(() -> "简历已公开".equals(state.getText().toString()));
		assertNotSame(hidden, toggle.getBackground().getCurrent());
		// hideOrOpen is 2 once public and, as checked below, 1 once hidden again.
		assertEquals(2, resume().getInt("hideOrOpen"));
		// While the resume is public, the top-right button opens a share dialog with a
		// share_wechat target.
		me.findViewById(R.id.comm_top_bar_right_btn).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing() && share.findViewById(R.id.share_wechat) != null);
		// Clicking the same toggle again hides the resume.
		me.findViewById(R.id.resume_state).performClick();
		TestApp.settle(() -> "简历已隐藏".equals(state.getText().toString()));
		assertEquals(1, resume().getInt("hideOrOpen"));
	}

	@Test
	public void resumeEditsRefused() throws Exception {
		// A different phone number gives a fresh seeker with a hidden resume.
		Activity home = TestApp.newSeeker("13813000002", "123456");
		View me = meTab(home);
		Activity basic = open(home, me.findViewById(R.id.edit_basic));
		Activity name = open(basic, basic.findViewById(R.id.name_lay));
		((EditText) name.findViewById(R.id.resume_name)).setText("Li3!");
		name.findViewById(R.id.save).performClick();
		assertEquals("对不起，您输入的姓名格式有误", ShadowToast.getTextOfLatestToast());
		Activity wechat = open(basic, basic.findViewById(R.id.weixin_lay));
		((EditText) wechat.findViewById(R.id.resume_name)).setText(" ");
		wechat.findViewById(R.id.save).performClick();
		assertEquals("微信号不能为空", ShadowToast.getTextOfLatestToast());

		// On a hidden resume the share button only shows a toast, not the share dialog.
		me.findViewById(R.id.comm_top_bar_right_btn).performClick(); // a new resume is hidden
		assertEquals("公开状态下的简历才可以分享哦", ShadowToast.getTextOfLatestToast());
	}
}

package hainan.com.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.user.activity.MainActivity;
import hainan.com.cn.user.entity.UserConfig;
import server.AppServer;

/** Runs the app as it runs here: the server stand-in reached through the JVM's proxy settings. */
public final class TestApp {

	/**
	 * Stays -1 until the first startServer. After that, every test in the JVM reuses the same
	 * server.
	 */
	private static int port = -1;

	public static void startServer() {
		if (port < 0) {
			port = AppServer.start(0);
		}
		// The properties are set again on every call, so a test that changed them gets them back.
		// Only http.* is set, so only plain-HTTP traffic is redirected.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Lets the main looper run (and its clock move) until done holds or 15 s have passed. */
	public static void settle(BooleanSupplier done) {
		// The limit is wall-clock time, while each round moves the looper clock 100 ms. At least
		// 20 ms of real time per round means at most 750 rounds, or at most 75 s of looper time.
		long end = System.currentTimeMillis() + 15000;
		do {
			// The looper runs before the first check, so even a condition that is already true
			// lets pending work run once.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return;
			}
			try {
				// Real time passes so that background threads, such as network calls, can finish.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
		// An AssertionError makes the test fail rather than error.
		throw new AssertionError("timed out waiting for the app");
	}

	/** Waits for the screen that from starts, then starts it as Android would. */
	public static Activity next(final Activity from) {
		// getNextStartedActivity removes the intent it returns, so the one the condition found is
		// kept here.
		final Intent[] started = new Intent[1];
		settle(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			// Only an intent that names its component works. An implicit one fails here on the
			// null component.
			Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
			// Starting with the intent hands its extras to the new screen, as Android would.
			return Robolectric.buildActivity(cls, started[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts a screen shows, one a line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			CharSequence h = ((TextView) view).getHint();
			// Text wins over the hint. The hint appears, in brackets, only for an empty field.
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			} else if (h != null && h.length() > 0) {
				sb.append('[').append(h).append("]\n");
			}
		}
		// Children are visited in layout order, so lines come out in the order of the view tree.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Sets the text of the EditText id on a screen; a field the user cannot see is refused. */
	public static void type(Activity a, int id, String text) {
		EditText field = (EditText) a.findViewById(id);
		// isShown fails if the view or any ancestor is not visible, so a field on a hidden step is
		// refused. An id missing from the screen fails here too.
		if (!field.isShown()) {
			throw new AssertionError(a.getResources().getResourceEntryName(id) + " is not shown");
		}
		field.setText(text);
	}

	/**
	 * Registers mobile from the app's start (the login screen's 注册账号) with the code the server sent,
	 * returning the screen registration leads to (NewChoiceActivity, the role choice).
	 */
	public static Activity register(String mobile, String password) {
		Activity login = loginScreen();
		login.findViewById(R.id.btn_register).performClick();
		Activity reg = next(login);
		type(reg, R.id.register_mobile, mobile);
		reg.findViewById(R.id.register_get_code).performClick();
		// The code is read again after the wait, because the lambda does not keep it.
		settle(() -> AppServer.lastSmsCode(mobile) != null);
		type(reg, R.id.register_code, AppServer.lastSmsCode(mobile));
		type(reg, R.id.register_password, password);
		reg.findViewById(R.id.register_btn).performClick();
		return next(reg);
	}

	/** A new job seeker: registered, seeker role chosen, resume completed; its main screen. */
	public static MainActivity newSeeker(String mobile, String password) {
		// The salary must be one of the choices the 期望薪资 picker offers.
		return newSeeker(mobile, password, "3", "5k-8k");
	}

	/** A new job seeker with that many years of work, wanting a Java job in 海口 at that salary (a 期望薪资 choice). */
	public static MainActivity newSeeker(String mobile, String password, String workYear, String salary) {
		Activity choice = register(mobile, password);
		choice.findViewById(R.id.new_choice_job).performClick();
		return (MainActivity) completeResume(next(choice), "张三", workYear, salary);
	}

	/** Goes through the three steps of the resume screen (NewBasicDataActivity); the screen it leads to. */
	public static Activity completeResume(Activity basic, String name, String workYear, String salary) {
		type(basic, R.id.basic_name, name);
		((RadioButton) basic.findViewById(R.id.basic_sex_male)).setChecked(true);
		type(basic, R.id.basic_work_year, workYear);
		basic.findViewById(R.id.basic_next_one).performClick();
		// Step two only becomes visible once step one is accepted. Its fields are picked after
		// that.
		settle(() -> basic.findViewById(R.id.basic_step_two).getVisibility() == View.VISIBLE);
		J8HomeTest.pick(basic, R.id.basic_job, "Java"); // the intention, from the job sorts
		J8HomeTest.pick(basic, R.id.basic_city, "海口");
		J8HomeTest.pick(basic, R.id.basic_salary, salary);
		basic.findViewById(R.id.basic_next_two).performClick();
		// Step three becomes visible only after step two is accepted.
		settle(() -> basic.findViewById(R.id.basic_step_three).getVisibility() == View.VISIBLE);
		type(basic, R.id.basic_desc, "踏实肯干");
		basic.findViewById(R.id.basic_save).performClick();
		return next(basic);
	}

	/** The seeker opens its (new, hidden) resume to companies with the toggle of its me tab. */
	public static void openResume(MainActivity main) {
		main.findViewById(R.id.tab_mine).performClick();
		// The wait requires the state to read 简历已隐藏 first, so a resume that starts public times
		// out here instead of being toggled to hidden.
		settle(() -> main.findViewById(R.id.resume_state_text) != null
				&& "简历已隐藏".equals(((TextView) main.findViewById(R.id.resume_state_text)).getText().toString()));
		main.findViewById(R.id.resume_state).performClick();
		settle(() -> "简历已公开".equals(((TextView) main.findViewById(R.id.resume_state_text)).getText().toString()));
	}

	/**
	 * A new company: registered, company role chosen, its head picture given as a picked image, the
	 * first step saved; the first position screen (UpdatePosActivity, first=1) is left with back.
	 */
	public static CompanyMainActivity newCompany(String mobile, String password) {
		// The back key goes straight to the screen's onKeyDown, not through the window.
		return newCompany(mobile, password, pos -> pos.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
	}

	/** A new company that leaves the first position screen with firstPosition (back, or a saved position). */
	public static CompanyMainActivity newCompany(String mobile, String password, Consumer<Activity> firstPosition) {
		Activity choice = register(mobile, password);
		choice.findViewById(R.id.new_choice_company).performClick();
		Activity basic = next(choice);
		// Granted before headpic_lay is clicked, so whatever that click checks finds all three.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
		basic.findViewById(R.id.headpic_lay).performClick();
		// A single round runs the looper so that the photo sheet is shown.
		settle(() -> true);
		android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.from_album_btn).performClick();
		// The album intent carries another one in EXTRA_INTENT. Its EXTRA_OUTPUT Uri names the
		// file the app reads back, so an 8x8 PNG is written there.
		Intent pick = shadowOf(basic).getNextStartedActivity();
		Intent picked = pick.getParcelableExtra(Intent.EXTRA_INTENT);
		// getPath gives a usable file only for a file: Uri.
		File file = new File(((android.net.Uri) picked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(file)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// The result is sent for the same intent that was started, so it answers that request.
		shadowOf(basic).receiveResult(pick, Activity.RESULT_OK, new Intent());
		// The upload must finish before the other fields are filled and the step is saved.
		settle(() -> "上传成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		type(basic, R.id.name, "李四");
		type(basic, R.id.company_position, "经理");
		type(basic, R.id.company_for_short, "海南科技");
		basic.findViewById(R.id.nextBtn_one).performClick();
		// The cast fails at once if step one leads anywhere but the position screen.
		Activity pos = (hainan.com.cn.company.UpdatePosActivity) next(basic);
		firstPosition.accept(pos);
		// firstPosition must make the position screen start the next one within 15 s, or next
		// times out.
		return (CompanyMainActivity) next(pos);
	}

	/** Starts the app with the guide already seen and nobody logged in (the seeker's profile cleared, as logging out does): the login screen. */
	public static Activity loginScreen() {
		startServer();
		// Keys 4 and 3 get the values the app holds once the guide is seen and after logout.
		SharedPreferencesKeeper.writeInfomation(RuntimeEnvironment.getApplication(), 4, "false");
		SharedPreferencesKeeper.writeInfomation(RuntimeEnvironment.getApplication(), 3, "-1");
		UserConfig.getInstance().clearUser();
		// The screen the splash leads to is returned without checking that it is the login screen.
		return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	/** Starts the app (guide already seen, logged out) and logs in; the screen login routes to. */
	public static Activity login(String mobile, String password) {
		Activity login = loginScreen();
		type(login, R.id.username, mobile);
		type(login, R.id.password, password);
		login.findViewById(R.id.login_btn).performClick();
		return next(login);
	}
}

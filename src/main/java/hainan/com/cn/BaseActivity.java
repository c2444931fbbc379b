/*
 * Base for the app's screens: each registers with AppManager on create and unregisters on destroy,
 * and gets shared helpers for the top bar, toasts, one reusable progress dialog and hiding the
 * soft keyboard.
 */
package hainan.com.cn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 所有界面的基类：加入AppManager管理，提供提示、进度框、软键盘等公用方法
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Holds this activity once onCreate has run; null before that.
	 */
	protected Activity mBaseContext;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseContext = this;
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy, while the activity's window still
		// exists.
		hideProgressDialog();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 初始化顶部栏：标题，左边按钮返回
	 */
	public void initTop(String title) {
		// Both views are optional; a layout without the common top bar simply skips each step.
		TextView midText = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		if (midText != null) {
			midText.setText(title);
		}
		View leftBtn = findViewById(R.id.comm_top_bar_left_btn);
		if (leftBtn != null) {
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 显示提示信息
	 */
	public void showToastMsg(final String msg) {
		// Posting to the UI thread lets background callbacks call this directly.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 显示进度框
	 */
	public void showProgressDialog(Context context, String msg) {
		// A finishing activity shows nothing.
		if (isFinishing()) {
			return;
		}
		// One dialog is built on first use with that call's context and reused; later calls only
		// change the message, and a dialog already showing is not shown again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 隐藏进度框
	 */
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard(Context context, View view) {
		// A null view returns early; otherwise the keyboard for that view's window is hidden.
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}

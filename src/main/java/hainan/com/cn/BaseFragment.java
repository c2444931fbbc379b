/*
 * Fragment version of BaseActivity's helpers: toasts routed through the host activity's UI thread
 * and one reusable progress dialog that is dismissed when the fragment is destroyed.
 */
package hainan.com.cn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * 所有Fragment的基类：提供提示、进度框、软键盘等公用方法
 */
public class BaseFragment extends Fragment {

	private ProgressDialog progressDialog;

	@Override
	public void onDestroy() {
		hideProgressDialog();
		super.onDestroy();
	}

	/**
	 * 显示提示信息
	 */
	public void showToastMsg(final String msg) {
		final Activity activity = getActivity();
		// A detached fragment has no activity, so the toast is dropped without error.
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 显示进度框
	 */
	public void showProgressDialog(Context context, String msg) {
		if (context == null) {
			return;
		}
		// The dialog is created once with the first context passed and reused afterwards; a null
		// context shows nothing.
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
}

/*
 * Shows a short toast from any thread. When the caller is not on the main looper, the toast is
 * posted there; a null context is ignored.
 */
package hainan.com.cn.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastDialog {

	public static void showToast(final Context context, final String msg) {
		if (context == null) {
			return;
		}
		// A toast needs a looper thread, so calls from background threads are routed to the main
		// thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}

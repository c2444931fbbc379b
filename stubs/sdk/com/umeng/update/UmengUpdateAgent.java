// Stand-in for Umeng update SDK's UmengUpdateAgent: there is no update server, so a check reports "no update"
// (status 1) to the listener set at the time, on the main looper.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener updateListener;
	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(Context context) {
		// updateOnlyWifi is ignored here, unlike the real update(), which honours it.
		forceUpdate(context);
	}

	/** 检查更新, 结果在主线程回调 */
	public static void forceUpdate(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener = updateListener;
				if (listener != null)
					listener.onUpdateReturned(1, new UpdateResponse(false));
			}
		});
	}

	/** 没有更新时不显示 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}

/*
 * Reads the app's version name from the package manager and the screen width in pixels from the
 * display metrics.
 */
package hainan.com.cn.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 设备及应用信息
 */
public class DeviceInfo {

	/**
	 * 应用版本名
	 */
	public static String getAppVer(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A null versionName and a failed lookup both give an empty string, so callers never
			// receive null.
			return pi.versionName == null ? "" : pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}

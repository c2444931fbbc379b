/*
 * Checks whether a service with the given fully qualified class name appears among the
 * ActivityManager's running services.
 */
package hainan.com.cn.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务工具
 */
public class ServiceUtils {

	/**
	 * 判断指定类名的服务是否在运行
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		// Integer.MAX_VALUE asks for every running service, not just the first few.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : list) {
			// Compares whole class names, so callers pass the full name, as with
			// "hainan.com.cn.update.UpdateService" in CommonUtils.
			if (info.service != null && className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}

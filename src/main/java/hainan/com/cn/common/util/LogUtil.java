/*
 * Forwards error logs to Log.e while isDebug is true, replacing a null message with "null".
 */
package hainan.com.cn.common.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	public static boolean isDebug = true;

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, msg == null ? "null" : msg);
	}
}

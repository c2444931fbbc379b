/*
 * String helpers for emptiness checks and for two-decimal amount text.
 */
package hainan.com.cn.common.util;

import java.util.Locale;

/**
 * 字符串操作工具
 */
public class StringUtils {

	/**
	 * 判断是否为空（null、空白或"null"）
	 */
	public static boolean isEmpty(String input) {
		// "null" must match exactly, not after trimming, while any all-whitespace input counts as
		// empty.
		if (input == null || "".equals(input.trim()) || "null".equals(input))
			return true;
		return false;
	}

	/**
	 * 金额保留两位小数
	 */
	public static String formatDouble(double d) {
		// Locale.US keeps a dot as the decimal separator whatever the device locale is, so 3.456
		// gives "3.46".
		return String.format(Locale.US, "%.2f", d);
	}
}

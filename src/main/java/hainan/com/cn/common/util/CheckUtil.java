/*
 * Accepts a name of 2 to 10 CJK characters or middle dots, or 2 to 20 characters starting with a
 * Latin letter and followed by letters, spaces or dots; null fails.
 */
package hainan.com.cn.common.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class CheckUtil {

	/**
	 * 姓名：2-10位中文，或2-20位英文字母（可含空格、点）
	 */
	public static boolean isUserName(String name) {
		if (name == null) {
			return false;
		}
		return Pattern.matches("^[\\u4e00-\\u9fa5·]{2,10}$", name)
				|| Pattern.matches("^[A-Za-z][A-Za-z .]{1,19}$", name);
	}
}

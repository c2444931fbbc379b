/*
 * Saves and reads string values in the private preferences file by integer slot. Each slot becomes
 * a key by adding a prefix, so slot 2 is stored under "info_2".
 */
package hainan.com.cn.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地信息保存，按编号读写，未保存过的编号读出 ""
 * 如：0 登录名 1 密码 2 用户id 10 用户名称 13 头像 18 手机 19 微信 25 职位类别数据版本
 */
public class SharedPreferencesKeeper {

	private static final String FILE_NAME = "hainan_info";

	private static final String KEY = "info_";

	public static String readInfomation(Context context, int key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(KEY + key, "");
	}

	public static void writeInfomation(Context context, int key, String value) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously before it returns. A null value is saved as "", which is
		// also what a slot that was never written reads back.
		sp.edit().putString(KEY + key, value == null ? "" : value).commit();
	}
}

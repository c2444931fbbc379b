package hainan.com.cn.common.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件操作工具
 */
public class FileUtils {

	/**
	 * 照片保存目录
	 */
	public static String getPhotoPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hainan"
				+ File.separator + "Portrait" + File.separator;
	}

	/**
	 * 创建照片保存目录
	 */
	public static boolean mkPhotoDir() {
		File dir = new File(getPhotoPath());
		if (!dir.exists()) {
			return dir.mkdirs();
		}
		return true;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}

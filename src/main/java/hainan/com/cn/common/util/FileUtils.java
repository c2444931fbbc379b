/*
 * File helpers: the photo directory under external storage, creating that directory, copying a
 * content Uri into a file, and a blank-string test.
 */
package hainan.com.cn.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作工具
 */
public class FileUtils {

	/**
	 * 照片保存目录
	 */
	public static String getPhotoPath() {
		// Ends with a separator so callers can append a file name directly.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hainan"
				+ File.separator + "Portrait" + File.separator;
	}

	/**
	 * 创建照片保存目录
	 */
	public static boolean mkPhotoDir() {
		File dir = new File(getPhotoPath());
		if (!dir.exists()) {
			// Gives the result of mkdirs when the directory is missing; an existing directory
			// counts as success.
			return dir.mkdirs();
		}
		return true;
	}

	/**
	 * 把相册返回的图片复制到裁剪图片的位置，相册没有按裁剪参数写出文件时使用；复制失败时删除该文件
	 */
	public static void copyUriToFile(Context context, Uri uri, File dest) {
		// A null uri, or a resolver that returns no stream, leaves dest untouched.
		if (uri == null) {
			return;
		}
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return;
			}
			OutputStream out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On an IOException the partly written dest is deleted so no truncated image is left
			// behind.
			dest.delete();
		}
	}

	public static boolean isEmpty(String str) {
		// A string of only whitespace counts as empty.
		return str == null || str.trim().length() == 0;
	}
}

/*
 * Holds the image selection state shared between the album and preview screens, plus a helper that
 * decodes a photo file downsampled so that neither side exceeds 1000 pixels.
 */
package hainan.com.cn.photo.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 选中的图片和图片压缩
 */
public class Bimp {

	/** 最多可选的张数 */
	public static int max = 0;

	/** 当前选中的图片（相册、预览之间共用） */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/**
	 * 按比例缩小读入图片，长宽都不超过1000
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions without allocating pixels; it uses up the
		// stream, so a fresh one is opened for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		Bitmap bitmap = null;
		while (true) {
			// Finds the smallest power of two that brings both sides to 1000 or less: 3000x2000
			// fails at shifts 0 and 1, since 1500 is still too wide, and passes at shift 2 with
			// 750x500, so inSampleSize becomes 4.
			if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
				in = new BufferedInputStream(new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				break;
			}
			i += 1;
		}
		return bitmap;
	}
}

/*
 * Loads a local image file scaled down to fit a w by h box. A bounds-only decode reads the size,
 * and computeSampleSize picks a power-of-two sample. The decoded bitmap is then scaled so both
 * sides fit while keeping the aspect ratio.
 */
package hainan.com.cn.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片处理工具
 */
public class ImageUtils {

	/**
	 * 按宽高取本地图片的缩略图
	 */
	public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The first pass fills only outWidth and outHeight, without allocating pixels.
		BitmapFactory.decodeFile(filePath, opts);
		opts.inSampleSize = computeSampleSize(opts, w, h);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		// A non-positive w or h skips the exact scaling and returns the decode done at sample size
		// 1.
		if (bitmap == null || w <= 0 || h <= 0) {
			return bitmap;
		}
		// 按比例缩放到给定宽高之内
		float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		if (scale < 1) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				// createScaledBitmap can return the same instance, so the source is recycled only
				// when a new bitmap came back.
				bitmap.recycle();
			}
			return scaled;
		}
		return bitmap;
	}

	/**
	 * 压缩本地图片（长边不超过800像素）
	 */
	public static Bitmap compressImageFromFile(String srcPath) {
		return loadImgThumbnail(srcPath, 800, 800);
	}

	private static int computeSampleSize(BitmapFactory.Options opts, int w, int h) {
		int sample = 1;
		if (w <= 0 || h <= 0) {
			return sample;
		}
		// Doubles while both halved sides stay at or above the target: 3000×2000 against 800 goes
		// from 1 to 2 and stops, because 750 < 800.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		return sample;
	}
}

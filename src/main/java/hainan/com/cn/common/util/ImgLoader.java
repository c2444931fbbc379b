/*
 * A lazily created singleton around Universal Image Loader's displayImage. It uses options that
 * show one placeholder while loading, for an empty uri and on failure, and that cache in memory
 * and on disk.
 */
package hainan.com.cn.common.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载（Universal Image Loader，在 WuerbaApplication 中初始化）
 */
public class ImgLoader {

	private static ImgLoader instance;

	public static ImgLoader getInstance() {
		if (instance == null) {
			instance = new ImgLoader();
		}
		return instance;
	}

	/**
	 * 显示图片，加载中及失败时显示默认图
	 */
	public void displayImg(String uri, ImageView imageView, int defaultResId) {
		// The options are rebuilt on every call with the caller's placeholder.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
}

/*
 * Holds the data for one album image: its media store id, file path, selection flag and an
 * optional bitmap decoded on first use.
 */
package hainan.com.cn.photo.tool;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * 相册里的一张图片
 */
public class ImageItem {

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	private Bitmap bitmap;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * 压缩后的图片，第一次取时从imagePath读
	 */
	public Bitmap getBitmap() {
		// The bitmap is decoded only once; if the decode returns null because the path is null or
		// the file is gone, the field stays null and the next call tries again, and an IOException
		// is printed with null returned.
		if (bitmap == null) {
			try {
				bitmap = Bimp.revitionImageSize(imagePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}

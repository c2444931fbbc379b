/*
 * Serializable record for one photo in the company profile's image list. It holds a string of
 * bytes, a bitmap, a directory, an id, an upload flag and three URLs. Every string starts empty
 * and the bitmap starts null, and each setter stores its value as given.
 */
package hainan.com.cn.user.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageDetail implements Serializable {
	
	
	private  String photoBytes="";
	private  Bitmap  photoBitMap   	=null;
	private  String  photoDir       ="";
	private  String PhotoId         ="";			
	/**
	 * Upload state is held as a string, and this class gives no meaning to its values.
	 */
	private  String isupload        ="";
	/**
	 * The capitalized field names still map to camel-case accessors, so ImgUrl is read through
	 * getImgUrl and written through setImgUrl.
	 */
	private String   ImgUrl        ="";
	private String   ImgUrlMin     ="";
	private String  ImgUrlMax       ="";
	
	 
	 public String getImgUrlMax() {
		return ImgUrlMax;
	}
	public void setImgUrlMax(String imgUrlMax) {
		ImgUrlMax = imgUrlMax;
	}	 
	 
	public String getPhotoBytes() {
		return photoBytes;
	}
	public void setPhotoBytes(String photoBytes) {
		this.photoBytes = photoBytes;
	}
	
	public Bitmap getPhotoBitMap() {
		return photoBitMap;
	}
	public void setPhotoBitMap(Bitmap photoBitMap) {
		this.photoBitMap = photoBitMap;
	}
	public String getPhotoDir() {
		return photoDir;
	}
	public void setPhotoDir(String photoDir) {
		this.photoDir = photoDir;
	}
	
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getImgUrlMin() {
		return ImgUrlMin;
	}
	public void setImgUrlMin(String imgUrlMin) {
		ImgUrlMin = imgUrlMin;
	}
	public String getPhotoId() {
		return PhotoId;
	}
	public void setPhotoId(String photoId) {
		PhotoId = photoId;
	}
	public String getIsupload() {
		return isupload;
	}
	public void setIsupload(String isupload) {
		this.isupload = isupload;
	}


}

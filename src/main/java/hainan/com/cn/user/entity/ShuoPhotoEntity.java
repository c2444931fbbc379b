/*
 * Serializable bean with public fields and no accessors; the String fields start as null and the
 * ints as 0.
 */
package hainan.com.cn.user.entity;

import java.io.Serializable;

/**
 * 说说的一张图片（相对路径）
 */
public class ShuoPhotoEntity implements Serializable {
	public int id;
	public int talkId;
	public int userId;
	public String photo;
	public String photoMin;
	public String photoMax;
	public String uploadDate;
}

/*
 * Serializable bean with public fields and no accessors; the ints start at 0 and praiseUserName
 * starts at null.
 */
package hainan.com.cn.user.entity;

import java.io.Serializable;

/**
 * 说说的一个赞
 */
public class SupportEntity implements Serializable {
	public int id;
	public int talkId;
	public int userId; // 说说发表者
	public int praiseUserId; // 点赞的人
	public String praiseUserName;
}

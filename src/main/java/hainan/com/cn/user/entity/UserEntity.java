/*
 * Serializable bean with public fields and no accessors for one user's account details; the ints
 * start at 0 and the Strings at null.
 */
package hainan.com.cn.user.entity;

import java.io.Serializable;

/**
 * 说说发表者的用户信息
 */
public class UserEntity implements Serializable {
	public int id;
	public String userName;
	public String email;
	public String password;
	public String mobile;
	public String headPic;
	public int loginCount;
	public String registerDate;
	public String lastLoginDate;
	public String deviceInfo;
}

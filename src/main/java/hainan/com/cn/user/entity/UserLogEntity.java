/*
 * Plain holder for one chat-log row per post: the post id, name and status, an unread count, a
 * user name and a type, all Strings starting as "".
 */
package hainan.com.cn.user.entity;

/**
 * 职位聊天记录（Dic_User_Log）
 */
public class UserLogEntity {

	private String posId = "";
	private String posName = "";
	/**
	 * The unread count is text, so arithmetic or comparison needs parsing first, and parsing fails
	 * for a non-numeric value.
	 */
	private String unreadMsgCount = "";
	private String posStatus = "";
	private String userName = "";
	private String type = "";

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getPosName() {
		return posName;
	}

	public void setPosName(String posName) {
		this.posName = posName;
	}

	public String getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(String unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	public String getPosStatus() {
		return posStatus;
	}

	public void setPosStatus(String posStatus) {
		this.posStatus = posStatus;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}

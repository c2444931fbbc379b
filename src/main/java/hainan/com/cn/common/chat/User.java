/*
 * Plain contact record stored by UserDao, holding a user name, an optional nickname and a header
 * string. toString shows the nickname when set and falls back to the user name.
 */
package hainan.com.cn.common.chat;

/**
 * 聊天联系人
 */
public class User {
	private String username;
	private String nick;
	private String header; // 排序用的首字母

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	@Override
	public String toString() {
		return nick == null ? username : nick;
	}
}

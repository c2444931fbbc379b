/*
 * Plain holder for one greeting phrase: an int id and type, the phrase text, and a checked flag.
 */
package hainan.com.cn.user.entity;

/**
 * 打招呼语
 */
public class GreetEntity {

	private int id;
	private int greetType;
	private String greetValue = "";
	/**
	 * Stays false until setIsCheck(true) is called; nothing here clears the flag on other
	 * greetings when one is checked.
	 */
	private boolean isCheck = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGreetType() {
		return greetType;
	}

	public void setGreetType(int greetType) {
		this.greetType = greetType;
	}

	public String getGreetValue() {
		return greetValue;
	}

	public void setGreetValue(String greetValue) {
		this.greetValue = greetValue;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}

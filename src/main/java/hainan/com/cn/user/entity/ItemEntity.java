/*
 * An id and display name pair for one picker entry.
 */
package hainan.com.cn.user.entity;

/**
 * 选择器的一项：id 与显示的名称
 */
public class ItemEntity {

	private String id = "";
	private String name = "";

	/**
	 * The no-argument constructor leaves both fields as ""; the two-argument constructor stores
	 * whatever is passed, including null.
	 */
	public ItemEntity() {
	}

	public ItemEntity(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}

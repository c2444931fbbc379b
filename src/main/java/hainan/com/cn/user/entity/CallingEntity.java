/*
 * Plain holder for one industry dictionary row: a string id and its display name, both starting as
 * "".
 */
package hainan.com.cn.user.entity;

/**
 * 行业（字典表 Dic_Callings）
 */
public class CallingEntity {

	private String id = "";
	private String PName = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPName() {
		return PName;
	}

	public void setPName(String PName) {
		this.PName = PName;
	}

}

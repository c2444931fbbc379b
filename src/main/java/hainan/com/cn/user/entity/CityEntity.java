/*
 * Plain holder for one city dictionary row, with string ids and a name that default to "" and an
 * int grade that defaults to 0.
 */
package hainan.com.cn.user.entity;

/**
 * 城市（字典表 Dic_City），grade 为城市级别
 */
public class CityEntity {

	private String cityId = "";
	/**
	 * supId is stored as given; nothing here checks that it matches any cityId.
	 */
	private String supId = "";
	private String cityName = "";
	private int grade;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getSupId() {
		return supId;
	}

	public void setSupId(String supId) {
		this.supId = supId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

}

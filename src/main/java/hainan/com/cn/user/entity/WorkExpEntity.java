/*
 * Plain holder for one work history entry: company, position type id and name, post name,
 * department, start and end times, a description and a hidden marker, all Strings that start as ""
 * and are stored unchanged.
 */
package hainan.com.cn.user.entity;

/**
 * 工作经历
 */
public class WorkExpEntity {

	private String workExpId = "";
	private String companyName = "";
	/**
	 * posTypeId and posTypeName are set separately, so nothing keeps them in step when one
	 * changes.
	 */
	private String posTypeId = "";
	private String posTypeName = "";
	private String postName = "";
	private String department = "";
	/**
	 * Times are text with no parsing, so their order and any overlap between entries are not
	 * checked here.
	 */
	private String start_time = "";
	private String end_time = "";
	private String workDes = "";
	/**
	 * isHiden is a String, not a boolean, so callers compare its text; its getter and setter keep
	 * the same spelling.
	 */
	private String isHiden = "";

	public String getWorkExpId() {
		return workExpId;
	}

	public void setWorkExpId(String workExpId) {
		this.workExpId = workExpId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getPosTypeId() {
		return posTypeId;
	}

	public void setPosTypeId(String posTypeId) {
		this.posTypeId = posTypeId;
	}

	public String getPosTypeName() {
		return posTypeName;
	}

	public void setPosTypeName(String posTypeName) {
		this.posTypeName = posTypeName;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getWorkDes() {
		return workDes;
	}

	public void setWorkDes(String workDes) {
		this.workDes = workDes;
	}

	public String getIsHiden() {
		return isHiden;
	}

	public void setIsHiden(String isHiden) {
		this.isHiden = isHiden;
	}

}

/*
 * Plain holder for one project history entry: an id, a project name, duty and project
 * descriptions, and start and end times, all Strings that start as "".
 */
package hainan.com.cn.user.entity;

/**
 * 项目经历
 */
public class ProExpEntity {

	private String projectExpId = "";
	private String projectName = "";
	private String dutyDes = "";
	private String projectDes = "";
	/**
	 * Times are kept as text with no parsing, so an end earlier than the start is not caught here.
	 */
	private String startTime = "";
	private String endTime = "";

	public String getProjectExpId() {
		return projectExpId;
	}

	public void setProjectExpId(String projectExpId) {
		this.projectExpId = projectExpId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getDutyDes() {
		return dutyDes;
	}

	public void setDutyDes(String dutyDes) {
		this.dutyDes = dutyDes;
	}

	public String getProjectDes() {
		return projectDes;
	}

	public void setProjectDes(String projectDes) {
		this.projectDes = projectDes;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}

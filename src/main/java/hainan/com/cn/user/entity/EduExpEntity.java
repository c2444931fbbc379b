/*
 * Plain holder for one education history entry: ids, school, subject and degree names, and start
 * and end times, all Strings that start as "" and are stored unchanged.
 */
package hainan.com.cn.user.entity;

/**
 * 教育经历
 */
public class EduExpEntity {

	private String id = "";
	private String schoolName = "";
	private String subjectName = "";
	/**
	 * degreeId and degreeName are set separately, so nothing keeps them in step; a caller that
	 * changes one must update the other.
	 */
	private String degreeId = "";
	private String degreeName = "";
	/**
	 * Times are kept as text with no parsing.
	 */
	private String start_time = "";
	private String end_time = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getDegreeId() {
		return degreeId;
	}

	public void setDegreeId(String degreeId) {
		this.degreeId = degreeId;
	}

	public String getDegreeName() {
		return degreeName;
	}

	public void setDegreeName(String degreeName) {
		this.degreeName = degreeName;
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

}

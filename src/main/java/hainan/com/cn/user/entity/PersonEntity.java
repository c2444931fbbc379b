/*
 * Plain holder for one job seeker row in a resume list, filled by setters and read by getters with
 * no checks. Every text field but one starts as "", so an unset field reads as empty rather than
 * null, and hotFlag starts at 0.
 */
package hainan.com.cn.user.entity;

/**
 * 求职者（简历列表）。distance 没有时为 null
 */
public class PersonEntity {

	private String userId = "";
	private String resId = "";
	private String userName = "";
	private String userPhoto = "";
	private String sex = "";
	private String salary = "";
	private String degree = "";
	private String userWantJob = "";
	private String cityName = "";
	/**
	 * work_year and salary are kept as text, so sorting or arithmetic on them needs parsing first;
	 * a non-numeric value would fail at that point, not here.
	 */
	private String work_year = "";
	private String self_desc = "";
	private String postId = "";
	private String postName = "";
	/**
	 * Check the value returned by getDistance for null before calling any string method on it.
	 */
	private String distance;
	/**
	 * An int that defaults to 0; the class attaches no meaning to its values.
	 */
	private int hotFlag;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getUserWantJob() {
		return userWantJob;
	}

	public void setUserWantJob(String userWantJob) {
		this.userWantJob = userWantJob;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getWork_year() {
		return work_year;
	}

	public void setWork_year(String work_year) {
		this.work_year = work_year;
	}

	public String getSelf_desc() {
		return self_desc;
	}

	public void setSelf_desc(String self_desc) {
		this.self_desc = self_desc;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getHotFlag() {
		return hotFlag;
	}

	public void setHotFlag(int hotFlag) {
		this.hotFlag = hotFlag;
	}

}

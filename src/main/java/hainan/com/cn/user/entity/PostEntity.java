/*
 * Plain holder for one job post row: the salary range, city, required experience and degree,
 * publisher details and company name. The same class also carries dictionary rows, and a row of
 * either kind leaves the other kind's fields at their defaults. Every String starts as "" and
 * every int as 0, so an unset field reads as empty rather than null unless a caller sets null.
 */
package hainan.com.cn.user.entity;

/**
 * 职位。职位类别字典（Dic_JobSort/Dic_Degree）也用 sortId、sortName、superCode、iGrade
 */
public class PostEntity {

	/**
	 * posId and userId are separate strings; userId is set on its own and nothing checks that it
	 * agrees with the publisher fields.
	 */
	private String posId = "";
	private String posName = "";
	private String postTypeId = "";
	private String posStatus = "";
	/**
	 * Both salary bounds are text, and nothing checks that either one is numeric or that
	 * latestSalary is not above highestSalary, so parse them before comparing.
	 */
	private String latestSalary = "";
	private String highestSalary = "";
	private String cityId = "";
	private String cityName = "";
	private String workYear = "";
	private String degreeName = "";
	private String publisherName = "";
	private String publisherPhoto = "";
	private String publisherPost = "";
	private String userId = "";
	private String companyName = "";
	/**
	 * dateDiffVal and distance are stored as text exactly as set; this class computes neither.
	 */
	private String dateDiffVal = "";
	private String distance = "";
	/**
	 * allPosts, bossStatus and hotFlag read 0 until they are set, and that default cannot be told
	 * apart from a real 0.
	 */
	private int allPosts;
	private int bossStatus;
	private int hotFlag;
	private String sortId = "";
	private String sortName = "";
	/**
	 * superCode is stored as given; nothing here checks that it links to another row's sortId.
	 */
	private String superCode = "";
	private int iGrade;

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

	public String getPostTypeId() {
		return postTypeId;
	}

	public void setPostTypeId(String postTypeId) {
		this.postTypeId = postTypeId;
	}

	public String getPosStatus() {
		return posStatus;
	}

	public void setPosStatus(String posStatus) {
		this.posStatus = posStatus;
	}

	public String getLatestSalary() {
		return latestSalary;
	}

	public void setLatestSalary(String latestSalary) {
		this.latestSalary = latestSalary;
	}

	public String getHighestSalary() {
		return highestSalary;
	}

	public void setHighestSalary(String highestSalary) {
		this.highestSalary = highestSalary;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getWorkYear() {
		return workYear;
	}

	public void setWorkYear(String workYear) {
		this.workYear = workYear;
	}

	public String getDegreeName() {
		return degreeName;
	}

	public void setDegreeName(String degreeName) {
		this.degreeName = degreeName;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public String getPublisherPhoto() {
		return publisherPhoto;
	}

	public void setPublisherPhoto(String publisherPhoto) {
		this.publisherPhoto = publisherPhoto;
	}

	public String getPublisherPost() {
		return publisherPost;
	}

	public void setPublisherPost(String publisherPost) {
		this.publisherPost = publisherPost;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDateDiffVal() {
		return dateDiffVal;
	}

	public void setDateDiffVal(String dateDiffVal) {
		this.dateDiffVal = dateDiffVal;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getAllPosts() {
		return allPosts;
	}

	public void setAllPosts(int allPosts) {
		this.allPosts = allPosts;
	}

	public int getBossStatus() {
		return bossStatus;
	}

	public void setBossStatus(int bossStatus) {
		this.bossStatus = bossStatus;
	}

	public int getHotFlag() {
		return hotFlag;
	}

	public void setHotFlag(int hotFlag) {
		this.hotFlag = hotFlag;
	}

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getSuperCode() {
		return superCode;
	}

	public void setSuperCode(String superCode) {
		this.superCode = superCode;
	}

	/**
	 * Named getiGrade, with a lower-case i after the field name; any caller using this name must
	 * change if the accessor is renamed.
	 */
	public int getiGrade() {
		return iGrade;
	}

	public void setiGrade(int iGrade) {
		this.iGrade = iGrade;
	}

}

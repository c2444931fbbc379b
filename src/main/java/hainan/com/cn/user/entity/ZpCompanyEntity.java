/*
 * Plain holder for one company row shown at a job fair or in a hot-company list. No String field
 * has a default, so every text field reads null until it is set, and both ints read 0.
 */
package hainan.com.cn.user.entity;

/**
 * 招聘会/热门公司。图片地址没有时为 null
 */
public class ZpCompanyEntity {

	private String userId;
	private String userName;
	private String userPhoto;
	private String headPhoto;
	private String logo;
	/**
	 * The short and long names are independent fields; either one may be null while the other is
	 * set.
	 */
	private String companyShortName;
	private String companyLongName;
	private String callingName;
	private String companyScale;
	private String hotPosName;
	/**
	 * hotPosCount is an int and hotPosName is a single String; the count is not derived from the
	 * name, and nothing checks that the two agree.
	 */
	private int hotPosCount;
	/**
	 * Reads 0 until it is set; no value is checked here.
	 */
	private int hotFlag;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCompanyShortName() {
		return companyShortName;
	}

	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}

	public String getCompanyLongName() {
		return companyLongName;
	}

	public void setCompanyLongName(String companyLongName) {
		this.companyLongName = companyLongName;
	}

	public String getCallingName() {
		return callingName;
	}

	public void setCallingName(String callingName) {
		this.callingName = callingName;
	}

	public String getCompanyScale() {
		return companyScale;
	}

	public void setCompanyScale(String companyScale) {
		this.companyScale = companyScale;
	}

	public String getHotPosName() {
		return hotPosName;
	}

	public void setHotPosName(String hotPosName) {
		this.hotPosName = hotPosName;
	}

	public int getHotPosCount() {
		return hotPosCount;
	}

	public void setHotPosCount(int hotPosCount) {
		this.hotPosCount = hotPosCount;
	}

	public int getHotFlag() {
		return hotFlag;
	}

	public void setHotFlag(int hotFlag) {
		this.hotFlag = hotFlag;
	}

}

/*
 * Plain holder for one activity or message row: a name, a description, a time, a head image, a
 * status int, several related ids and a link, with all text fields starting as "".
 */
package hainan.com.cn.user.entity;

/**
 * 动态/消息：statue 0 感兴趣，1 查看，2 新职位
 */
public class TrendEntity {

	private String name = "";
	private String desc = "";
	private String time = "";
	private String head_img = "";
	/**
	 * The field is spelled statue, and getStatue and setStatue follow that spelling; values
	 * outside the ones listed above are stored as given, with no check.
	 */
	private int statue;
	private String bossId = "";
	private String personId = "";
	private String posId = "";
	private String zpId = "";
	private String jobFairType = "";
	/**
	 * Starts as "", but a caller may set null, so code testing for a link must check both cases,
	 * as SystemMsgFragment does before it opens a detail page.
	 */
	private String link_url = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public int getStatue() {
		return statue;
	}

	public void setStatue(int statue) {
		this.statue = statue;
	}

	public String getBossId() {
		return bossId;
	}

	public void setBossId(String bossId) {
		this.bossId = bossId;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getZpId() {
		return zpId;
	}

	public void setZpId(String zpId) {
		this.zpId = zpId;
	}

	public String getJobFairType() {
		return jobFairType;
	}

	public void setJobFairType(String jobFairType) {
		this.jobFairType = jobFairType;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

}

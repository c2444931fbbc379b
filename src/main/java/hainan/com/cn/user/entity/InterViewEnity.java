/*
 * Holds one interview record. It stores both sides' ids and the position, address, remark, cancel
 * reason and a status code. It also stores the time, both as one string and split into year,
 * month, day and hour, along with a message flag, company and position names, a user name and
 * photo, and an interview id. It is a bean of private fields with plain getters and setters. No
 * field is initialized, so strings start null and ints start 0. Nothing keeps interViewTime in
 * step with its split parts, so code that sets one must set the others itself.
 */
package hainan.com.cn.user.entity;

public class InterViewEnity {
	
	  /**
	   * Ints default to 0, so an id of 0 cannot be told apart from an unset one.
	   */
	  private  int  bossId;
	  private  int  personId;
	  private  int  posId;
	  private  String    interViewAddress;

	  private  String  interViewRemark;
	  private   String cancelReason;
	  
	  /**
	   * A bare int; this class defines no meanings for its values.
	   */
	  private   int  interViewStatus;
	  
	  private   String interViewTime;
	  private   String  interViewYear;
	  private   String  interViewMonth;
	  private   String   interViewDay;
	  private   String    interViewHour;
	  
	  /**
	   * Kept as a String rather than a boolean, so callers compare text values.
	   */
	  private   String isSendMessage;
	  private   String   com_name;
	  private   String   pos_name;
	  
	  private   String  user_name;
	  private   String  user_photo;
		public String getPos_name() {
		return pos_name;
	}




	public void setPos_name(String pos_name) {
		this.pos_name = pos_name;
	}




		/**
		 * This id is a String, while the other ids are ints.
		 */
		private   String  interview_id;
	  
	  
	  
	   
	  
	  
	  
	  
	  public String getInterview_id() {
		return interview_id;
	}




	public void setInterview_id(String interview_id) {
		this.interview_id = interview_id;
	}




	public String getUser_name() {
		return user_name;
	}




	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}




	public String getUser_photo() {
		return user_photo;
	}




	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}




	public String getCom_name() {
		return com_name;
	}




	public void setCom_name(String com_name) {
		this.com_name = com_name;
	}
	  
	  
	  
	public int getBossId() {
		return bossId;
	}




	public void setBossId(int bossId) {
		this.bossId = bossId;
	}




	public int getPersonId() {
		return personId;
	}




	public void setPersonId(int personId) {
		this.personId = personId;
	}




	public int getPosId() {
		return posId;
	}




	public void setPosId(int posId) {
		this.posId = posId;
	}




	public String getInterViewAddress() {
		return interViewAddress;
	}




	public void setInterViewAddress(String interViewAddress) {
		this.interViewAddress = interViewAddress;
	}




	public String getInterViewRemark() {
		return interViewRemark;
	}




	public void setInterViewRemark(String interViewRemark) {
		this.interViewRemark = interViewRemark;
	}




	public String getCancelReason() {
		return cancelReason;
	}




	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}




	public int getInterViewStatus() {
		return interViewStatus;
	}




	public void setInterViewStatus(int interViewStatus) {
		this.interViewStatus = interViewStatus;
	}




	public String getInterViewTime() {
		return interViewTime;
	}




	public void setInterViewTime(String interViewTime) {
		this.interViewTime = interViewTime;
	}




	public String getInterViewYear() {
		return interViewYear;
	}




	public void setInterViewYear(String interViewYear) {
		this.interViewYear = interViewYear;
	}




	public String getInterViewMonth() {
		return interViewMonth;
	}




	public void setInterViewMonth(String interViewMonth) {
		this.interViewMonth = interViewMonth;
	}




	public String getInterViewDay() {
		return interViewDay;
	}




	public void setInterViewDay(String interViewDay) {
		this.interViewDay = interViewDay;
	}




	public String getInterViewHour() {
		return interViewHour;
	}




	public void setInterViewHour(String interViewHour) {
		this.interViewHour = interViewHour;
	}




	public String getIsSendMessage() {
		return isSendMessage;
	}




	public void setIsSendMessage(String isSendMessage) {
		this.isSendMessage = isSendMessage;
	}




	
	
	
	
	
}

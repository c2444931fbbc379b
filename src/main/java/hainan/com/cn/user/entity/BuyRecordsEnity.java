/*
 * Plain data holder for one purchase or spending record: a name, three time strings kept exactly
 * as set, a price and a status code.
 */
package hainan.com.cn.user.entity;

/**
 * 购买记录/消费明细
 */
public class BuyRecordsEnity {

	private String recordsName = "";
	/**
	 * Times are plain strings with no parsing or ordering check, so an endTime earlier than
	 * startTime is not caught here.
	 */
	private String recordsTime = "";
	private String startTime = "";
	private String endTime = "";
	/**
	 * A double, so a total over many records may show rounding such as 0.30000000000000004 unless
	 * it is formatted.
	 */
	private double price;
	private int status;

	public String getRecordsName() {
		return recordsName;
	}

	public void setRecordsName(String recordsName) {
		this.recordsName = recordsName;
	}

	public String getRecordsTime() {
		return recordsTime;
	}

	public void setRecordsTime(String recordsTime) {
		this.recordsTime = recordsTime;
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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}

/*
 * Holds one calendar cell: a day and a month number plus an interview count. The count is 0 unless
 * setCount is called, including after the two-argument constructor.
 */
package hainan.com.cn.company.rili;

/**
 * 日历上的一天：几月几号，当天有几个面试
 */
public class DayOfMonth {

	private int day;
	private int month;
	private int count;

	public DayOfMonth() {
	}

	public DayOfMonth(int day, int month) {
		this.day = day;
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}

package hainan.com.cn.company.rili;

/**
 * One grid slot from MonthDisplayHelper; day is the day of its own month.
 */
public class DayCell {
	public int day;
	/**
	 * 0 for the current month, -1 for the previous month, 1 for the next month
	 */
	public int whichMonth;
	
	public DayCell(int day, int whichMonth) {
		this.day = day;
		this.whichMonth = whichMonth;
	}

}

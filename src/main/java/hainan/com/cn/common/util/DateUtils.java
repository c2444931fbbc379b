/*
 * Formats a message time relative to now with Locale.CHINA patterns. The pattern is picked by
 * comparing the calendar year and the day of the year of the date with the current time.
 */
package hainan.com.cn.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class DateUtils {

	/**
	 * 消息时间：今天显示 时:分，昨天显示 昨天 时:分，今年显示 月-日 时:分，否则 年-月-日
	 */
	public static String getTimestampString(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		String pattern;
		if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
			// Day-of-year difference within the same year: if now is Mar 2 and the date is Mar 1
			// 14:05, days is 1 and the result is "昨天 14:05". A future date gives a negative value
			// and uses MM-dd HH:mm.
			int days = now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				pattern = "HH:mm";
			} else if (days == 1) {
				return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
			} else {
				pattern = "MM-dd HH:mm";
			}
		} else {
			pattern = "yyyy-MM-dd";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}

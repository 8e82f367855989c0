/*
 * Formats epoch milliseconds as a Chinese-style date-time string in the default time zone, and
 * reads the day of the month back out of that string.
 */
package com.daldevel.f4c.view.image;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间转换格式化工具
 * 
 */
public class DateFormatUtils {

	/**
	 * 转换时间
	 * 
	 * @param millise
	 *            毫秒数
	 * @return
	 */
	public static String formatDate(long millise) {
		Date date = new Date(millise);
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		return format.format(date);
	}

	/**
	 * 获取时间表示中的天数
	 * 
	 * @param millisec
	 * @return
	 */
	public static int getDayOfMonth(long millisec) {
		String dateString = formatDate(millisec);
		// In the pattern, yyyy fills indices 0-3, 年 index 4, MM 5-6, 月 7, so dd sits at indices
		// 8-9.
		return Integer.parseInt(dateString.substring(8, 10));
	}
}

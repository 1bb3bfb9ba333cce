/*
 * Each public method formats a Date through the shared format helper with its own pattern, in the
 * default time zone and with Locale.CHINA.
 */
package com.britenor.jumitv.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化。long参数都是毫秒时间戳。
 */
public class DateUtil {

	/**
	 * 例：2016-11-06 18:05
	 */
	public static String getStringfromDateTime(long time) {
		return format("yyyy-MM-dd HH:mm", new Date(time));
	}

	/**
	 * 例：2016-11-06
	 */
	public static String getStringfromTime(long time) {
		return format("yyyy-MM-dd", new Date(time));
	}

	/**
	 * 例：11月06日 18:05
	 */
	public static String getStringfromDateTimeHan(long time) {
		return format("MM月dd日 HH:mm", new Date(time));
	}

	/**
	 * 聊天消息时间，例：18:05:30
	 */
	public static String getFromDateToStr(Date date) {
		return format("HH:mm:ss", date);
	}

	/**
	 * 当前时间，格式同getFromDateToStr
	 */
	public static String getNowStringDate() {
		return getFromDateToStr(new Date());
	}

	private static String format(String pattern, Date date) {
		// Creates a new SimpleDateFormat on each call, because that class is not thread-safe; the
		// cost is one allocation per format.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}

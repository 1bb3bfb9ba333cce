/*
 * Static string checks: isBlank trims before testing the length, and isMobile matches the whole
 * string against one precompiled pattern and returns false for null.
 */
package com.britenor.jumitv.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 手机号：1开头，第二位3-9，共11位数字。
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null、空串或只有空白字符时为true。
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否为手机号码
	 */
	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}
}

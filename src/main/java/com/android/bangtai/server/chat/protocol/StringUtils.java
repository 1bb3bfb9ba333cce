/*
 * Each character of randomString is drawn on its own from 62 digits and letters, with one Random
 * shared by all calls.
 */
package com.android.bangtai.server.chat.protocol;

import java.util.Random;

public class StringUtils {

	private static final char[] LETTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private static final Random random = new Random();

	/**
	 * # 生成指定长度的随机字母数字串
	 */
	public static String randomString(int length) {
		// A negative length throws NegativeArraySizeException here; zero gives an empty string.
		char[] result = new char[length];
		for (int i = 0; i < length; i++) {
			result[i] = LETTERS[random.nextInt(LETTERS.length)];
		}
		return new String(result);
	}
}

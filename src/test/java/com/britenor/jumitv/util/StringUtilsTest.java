/*
 * isMobile accepts exactly 11 digits starting with 1 and a second digit other than 1 or 2, with no
 * spaces, and rejects empty or null input.
 */
package com.britenor.jumitv.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void isMobileAcceptsElevenDigitMobileNumbersOnly() {
		assertTrue(StringUtils.isMobile("13800138000"));
		assertTrue(StringUtils.isMobile("19912345678"));
		assertFalse(StringUtils.isMobile("12800138000")); // 第二位不能是1、2
		assertFalse(StringUtils.isMobile("1380013800")); // 10位
		assertFalse(StringUtils.isMobile("138001380001")); // 12位
		assertFalse(StringUtils.isMobile("1380013800a"));
		assertFalse(StringUtils.isMobile(" 13800138000"));
		assertFalse(StringUtils.isMobile(""));
		assertFalse(StringUtils.isMobile(null));
	}
}

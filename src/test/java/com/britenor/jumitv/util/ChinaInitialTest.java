/*
 * getPYIndexStr keeps initials, letters and digits, drops spaces and punctuation; the flag picks
 * upper or lower case.
 */
package com.britenor.jumitv.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChinaInitialTest {

	@Test
	public void initialsKeepLettersAndDigitsAndDropTheRest() {
		assertEquals("LCKT2016PLUS", ChinaInitial.getPYIndexStr("理财课堂2016 Plus!", true));
		assertEquals("zbjab9", ChinaInitial.getPYIndexStr("直播间AB-9", false));
	}
}

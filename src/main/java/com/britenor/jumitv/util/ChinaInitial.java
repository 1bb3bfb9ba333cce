/*
 * Builds a pinyin-initial string one char at a time. ASCII letters and digits are copied as they
 * are, every other char goes through pinyin4j, and case is folded at the end.
 */
package com.britenor.jumitv.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字拼音首字母，供搜索键盘（A-Z、0-9）按前缀匹配。
 */
public class ChinaInitial {

	/**
	 * 取字符串的拼音首字母串：汉字取拼音首字母（多音字取第一个读音），英文字母原样，数字原样，其他字符丢弃。
	 * 例："理财2016 Plus" -> "LC2016PLUS"
	 *
	 * @param bUpCase
	 *            true为大写，false为小写
	 */
	public static String getPYIndexStr(String str, boolean bUpCase) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// ASCII letters and digits skip the lookup; full-width letters and digits still go
			// through it.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
				continue;
			}
			try {
				String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				// A null or empty result, as for spaces and punctuation, adds nothing, so the
				// output can be shorter than the input.
				if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
					sb.append(pinyins[0].charAt(0));
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		}
		return bUpCase ? sb.toString().toUpperCase() : sb.toString().toLowerCase();
	}
}

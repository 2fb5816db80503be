/*
 * Turns Chinese text into pinyin with pinyin4j, as first letters or as full syllables. Characters
 * above code 128 are looked up with lowercase, toneless output; characters up to and including 128
 * are copied unchanged.
 */
package com.solmera.owl.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public final class PinyinHelper {

	private static final int[] initialCodes = new int[] { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5600 };

	private static final char[] initialLetters = new char[] { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	/**
	 * Appends the first letter of each character's first reading, so "张三" gives "zs". A character
	 * with no reading is copied as it is, one whose lookup throws is dropped, and the result is
	 * trimmed. A null src throws NullPointerException.
	 */
	public static String getPinyinAbbr(String src) {
		StringBuffer tempPinyin = new StringBuffer();
		char[] strChar = src.toCharArray();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);

		for (int i = 0; i < strChar.length; i++) {
			if (strChar[i] > 128) {
				try {
					String[] temp = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(strChar[i], format);
					if (temp != null) {
						tempPinyin.append(temp[0].charAt(0));
					} else {
						tempPinyin.append(strChar[i]);
					}
				} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				tempPinyin.append(strChar[i]);
			}
		}
		return tempPinyin.toString().trim();
	}

	/**
	 * Despite its name, returns the full toneless pinyin of every character joined together, e.g.
	 * "a中" gives "azhong"; only a null src gives "#".
	 */
	public static String getPinyinIndexLetter(final String src) {
		if (src == null) {
			return "#";
		}
		StringBuffer pinYin = new StringBuffer();
		char[] strChar = src.toCharArray();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < strChar.length; i++) {
			if (strChar[i] > 128) {
				String temp = null;
				try {
					// Indexing a null result throws NullPointerException, which is caught along
					// with the format error, so characters without a reading are left out.
					temp = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(strChar[i], format)[0];
				} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination | NullPointerException e) {
				}
				if (temp != null) {
					pinYin.append(temp);
				}
			} else {
				pinYin.append(strChar[i]);
			}
		}
		return pinYin.toString();
	}

}

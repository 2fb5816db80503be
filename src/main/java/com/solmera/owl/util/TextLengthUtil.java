/*
 * Measures text width by counting ASCII characters as 1 and all other characters as 2.
 */
package com.solmera.owl.util;

/**
 * Description 计算文本长度（区分全角、半角字符）
 */
public class TextLengthUtil {
	/**
	 * 
	 * 计算Text长度（区分全角、半角），规则（半角为1、全角为2）
	 * 
	 * @param text
	 */
	public static int getByteLength(String text) {
		if (text == null || "".equals(text)) {
			return 0;
		}
		// Example: "a中" has length 2 and one wide char, giving 3.
		return text.length() + countWideChars(text);
	}

	/**
	 * 
	 * 计算宽字符(全角的字符)个数（半角为1、全角为2）
	 * 
	 * @param s
	 */
	public static int countWideChars(String s) {
		int count = 0;
		// s must be non-null, because only getByteLength guards against null.
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 截断为一个字节后与原字符不同即视为宽字符
			if ((char) (byte) c[i] != c[i]) {
				count++;
			}
		}
		return count;
	}
}

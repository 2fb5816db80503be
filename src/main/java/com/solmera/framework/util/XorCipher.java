/*
 * XORs each UTF-16 char with the key, keeping the low 16 bits of the result; for example 'A' (65)
 * with key 1 becomes '@' (64). decrypt is xorString itself.
 */
package com.solmera.framework.util;

/**
 * XORs each character with the key; applying it twice gives the text back.
 */
public class XorCipher {

	public static String xorString(String text, int key) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

	public static String decrypt(String text, int key) {
		return xorString(text, key);
	}
}

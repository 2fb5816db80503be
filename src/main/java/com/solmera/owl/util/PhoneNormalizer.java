/*
 * Strips dashes and a leading "+86" from a phone string; spaces are kept.
 */
package com.solmera.owl.util;

public class PhoneNormalizer {

	public static String normalizePhone(String phone) {
		// 去掉包含的'-'
		phone = phone.replace("-", "");
		if(phone.startsWith("+86")){
			// 去掉"+86"
			phone = phone.substring(3);
		}
		return phone;
	}
}

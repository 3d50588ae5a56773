package com.beldevo.daily.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * True only for a non-empty string made of the digits 0-9, so no sign, point or spaces.
	 */
	public static boolean isNumber(String str) {
		// No length limit, so true does not mean the value fits in an int or long.
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// ASCII digits only; other Unicode digits return false.
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}
}

/*
 * Converts between Strings and Dates with SimpleDateFormat, using year-month-day
 * hour:minute:second when no pattern is given.
 */
package com.beldevo.daily.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static Date parse(String str) {
		return parse(str, DEFAULT_PATTERN);
	}

	/**
	 * Returns null when str is null or does not match the pattern.
	 */
	public static Date parse(String str, String pattern) {
		if (str == null) {
			return null;
		}
		try {
			// A new formatter per call means none is shared between threads; parse needs only a
			// matching start, so text after a match is ignored.
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String format(Date date) {
		return format(date, DEFAULT_PATTERN);
	}

	public static String format(Date date, String pattern) {
		// No null check here, unlike parse.
		return new SimpleDateFormat(pattern).format(date);
	}
}

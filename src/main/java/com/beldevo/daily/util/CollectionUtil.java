/*
 * Returns a new empty ArrayList whose element type is inferred at the call.
 */
package com.beldevo.daily.util;

import java.util.ArrayList;

public class CollectionUtil {

	public static <T> ArrayList<T> newArrayList() {
		return new ArrayList<T>();
	}
}

/*
 * Hands the application object once to the single shared ApplicationkHelper instance.
 */
package com.beldevo.daily.common;

import android.content.Context;

import com.beldevo.daily.androidext.DailyApplication;

public class GlobalUtil {

	/**
	 * context must be the DailyApplication itself.
	 */
	public static void init(Context context) {
		// The cast throws ClassCastException unless context is a DailyApplication.
		ApplicationkHelper.getInstance().setBeldevoApplication((DailyApplication) context);
	}
}

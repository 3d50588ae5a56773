// Stand-in for the Baidu analytics SDK: does nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(Context context, String name) {
	}

	public static void onPageEnd(Context context, String name) {
	}
}

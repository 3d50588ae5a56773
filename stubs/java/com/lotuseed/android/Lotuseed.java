// Stand-in for the Lotuseed analytics SDK: does nothing.
package com.lotuseed.android;

import android.content.Context;

public class Lotuseed {
	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}

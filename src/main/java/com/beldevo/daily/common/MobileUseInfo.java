/*
 * Keeps the display width and height in pixels in one shared instance. init must run before the
 * getters, which return 0 until then.
 */
package com.beldevo.daily.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size of the device in pixels, read once at start.
 */
public class MobileUseInfo {
	private static MobileUseInfo mobileUseInfo = new MobileUseInfo();

	private int width;
	private int height;

	private MobileUseInfo() {
	}

	public static MobileUseInfo getMobileUseInfo() {
		return mobileUseInfo;
	}

	/**
	 * Reads the metrics once, so later size changes are seen only if init runs again.
	 */
	public void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}

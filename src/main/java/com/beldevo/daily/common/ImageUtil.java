package com.beldevo.daily.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beldevo.daily.localcache.ImageCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {
	/**
	 * Connect and read limits in milliseconds, so each phase may wait up to 10 seconds.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * The cached picture for fileName, else picUrl downloaded, cached under fileName and
	 * returned. Throws when it can be neither read nor downloaded and decoded.
	 */
	public static Bitmap getBitmap(String fileName, String picUrl) throws Exception {
		Bitmap bitmap = ImageCache.get(fileName);
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(picUrl).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream in = conn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		// decodeStream returns null rather than throwing for bytes it cannot decode, so this is
		// the only sign of a bad picture.
		if (bitmap == null) {
			throw new IOException("can not decode picture " + picUrl);
		}
		// Only a decoded picture reaches the cache.
		ImageCache.put(fileName, bitmap);
		return bitmap;
	}
}

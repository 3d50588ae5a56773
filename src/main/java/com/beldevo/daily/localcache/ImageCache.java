package com.beldevo.daily.localcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.beldevo.daily.util.cache.LRUCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures kept in memory and as PNG files under ls_daily/images on external storage, looked up
 * by file name.
 */
public class ImageCache {
	private static File folder;
	private static LRUCache<String, Bitmap> memoryCache = new LRUCache<String, Bitmap>();

	public static void init(Context context) {
		// folder stays null until init runs.
		folder = new File(Environment.getExternalStorageDirectory(), "ls_daily" + File.separator + "images");
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	/**
	 * The picture from memory, else from its file; null when neither has it.
	 */
	public static Bitmap get(String fileName) {
		Bitmap bitmap = memoryCache.get(fileName);
		if (bitmap == null) {
			// With folder still null, the name is looked up relative to the working directory
			// instead.
			File file = new File(folder, fileName);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					// Only a decoded picture is kept in memory, so an unreadable file is decoded
					// again on every get.
					memoryCache.put(fileName, bitmap);
				}
			}
		}
		return bitmap;
	}

	public static void put(String fileName, Bitmap bitmap) {
		// Memory is filled first, so the picture is served even when writing the file fails.
		memoryCache.put(fileName, bitmap);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			// PNG ignores the quality argument, so the file is always lossless whatever extension
			// the name has.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e("ImageCache", "can not save " + fileName, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

/*
 * Keeps a search history in one app-private file, where each entry is followed by a fixed
 * separator and new entries go at the end. saveContent and deleteContent both read the whole file
 * into memory and write it back, and getContent splits it and returns the entries in reverse, so
 * the latest search comes first. The first save creates the file if it is missing; elsewhere a
 * missing file is logged as a read failure.
 */
package com.beldevo.daily.common;

import android.content.Context;
import android.util.Log;

import com.beldevo.daily.util.IoUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchStringCache {

	private static final String SEARCH_STR_FILE = "search_cache";
	/**
	 * Used both as a literal terminator and as the split regex; '&' has no special regex meaning,
	 * so split matches it literally.
	 */
	private static final String ATTRIBUTE_SPLIT = "&&&&&&&&&";

	/**
	 * 保存一条数据
	 */
	public static void saveContent(Context context, String content) {
		if (content != null) {
			try {
				InputStream ins = context.openFileInput(SEARCH_STR_FILE);

				StringWriter writer = new StringWriter();
				IoUtil.ioAndClose(new InputStreamReader(ins), writer);

				// MODE_PRIVATE overwrites the file, so the old text read above must be part of
				// what is written back.
				OutputStream outs = context.openFileOutput(SEARCH_STR_FILE, Context.MODE_PRIVATE);
				IoUtil.ioAndClose(new StringReader(writer.toString() + content + ATTRIBUTE_SPLIT), new OutputStreamWriter(outs));
			} catch (FileNotFoundException e) {
				Log.e("SearchStringCache", "file not found error", e);
				// On first save, creating an empty file lets the retried call find it and take the
				// normal path. Duplicates are not checked, so saving the same text twice stores
				// two entries.
				try {
					OutputStream outs = context.openFileOutput(SEARCH_STR_FILE, Context.MODE_PRIVATE);
					outs.close();
					saveContent(context, content);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} catch (IOException e) {
				Log.e("SearchStringCache", "io error", e);
			}
		}
	}

	/**
	 * 清除搜索历史
	 */
	public static void clear(Context context) {
		context.deleteFile(SEARCH_STR_FILE);
	}

	/**
	 * 取出全部历史搜索，最近的在前
	 */
	public static List<String> getContent(Context context) {
		List<String> strs = new ArrayList<String>();
		try {
			InputStream ins = context.openFileInput(SEARCH_STR_FILE);
			StringWriter writer = new StringWriter();
			IoUtil.ioAndClose(new InputStreamReader(ins), writer);

			// split drops trailing empty strings, so the separator after the last entry adds no
			// empty element; "a&&&&&&&&&b&&&&&&&&&" yields ["a","b"], and the loop returns
			// ["b","a"].
			int index = writer.toString().split(ATTRIBUTE_SPLIT).length;

			for (int i = index - 1; i >= 0; i--) {
				strs.add(writer.toString().split(ATTRIBUTE_SPLIT)[i]);
				System.out
						.println(writer.toString().split(ATTRIBUTE_SPLIT)[i]);
			}

			return strs;
		} catch (FileNotFoundException e) {
			Log.e("SearchStringCache", "file not found error", e);
		} catch (IOException e) {
			Log.e("SearchStringCache", "io error", e);
		}

		// Returns null, not an empty list, when the file is missing or unreadable, so callers must
		// check for it.
		return null;
	}

	public static void deleteContent(Context context, String content) {
		if (content != null) {
			try {
				InputStream ins = context.openFileInput(SEARCH_STR_FILE);

				StringWriter writer = new StringWriter();
				IoUtil.ioAndClose(new InputStreamReader(ins), writer);

				OutputStream outs = context.openFileOutput(SEARCH_STR_FILE, Context.MODE_PRIVATE);
				// Removes every entry equal to content together with its separator; an entry that
				// only ends with content is kept.
				IoUtil.ioAndClose(new StringReader(writer.toString().replaceAll("(?<=^|" + ATTRIBUTE_SPLIT + ")"
						+ Pattern.quote(content + ATTRIBUTE_SPLIT), "")), new OutputStreamWriter(outs));
			} catch (FileNotFoundException e) {
				// With no file yet there is nothing to remove, so this only logs.
				Log.e("SearchStringCache", "file not found error", e);
			} catch (IOException e) {
				Log.e("SearchStringCache", "io error", e);
			}
		}
	}

}

/*
 * Collects files below a directory breadth-first, one level per pass, then keeps only names whose
 * text after the first dot equals the suffix. scannerFileNextLevel splits one directory's entries
 * into key 0 for subdirectories and key 1 for files. scannerAllFile repeats it on each level's
 * subdirectories until none remain.
 */
package com.beldevo.daily.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件扫描工具类
 */
public class FileScannerUtil {
	/**
	 * The scan starts at the external storage root.
	 */
	public static void scannerFileInFilterInMySDK(List<File> result,
			String suffix) {
		FileScannerUtil.scannerFileInFilterInSDK(
				Environment.getExternalStorageDirectory(), result, suffix);
	}

	public static void scannerFileInFilterInSDK(File sdk_dir,
			List<File> result, String suffix) {
		List<File> dirs = new ArrayList<File>();
		dirs.add(sdk_dir);
		scannerFileInFilter(dirs, result, suffix);
	}

	public static void scannerFileInFilter(List<File> dirs, List<File> result,
			String suffix) {
		// result is appended to, not cleared, so files already in the list are filtered too.
		scannerAllFile(dirs, result);
		// Removals are collected first because removing from result while iterating over it would
		// throw ConcurrentModificationException.
		List<File> removeFiles = new ArrayList<File>();
		for (File file : result) {
			// The suffix is everything after the first dot: "a.tar.gz" gives "tar.gz", so suffix
			// "gz" drops it; a name without a dot is compared whole.
			if (!suffix.equals(file.getName().substring(
					file.getName().indexOf(".") + 1))) {
				removeFiles.add(file);
			}
		}
		for (File file : removeFiles) {
			result.remove(file);
		}
	}

	/**
	 * The caller's dirs list is overwritten with each new level and ends holding the last level
	 * scanned.
	 */
	public static void scannerAllFile(List<File> dirs, List<File> result) {
		boolean flag = true;
		List<File> temp = new ArrayList<File>();
		while (flag) {
			for (File f : dirs) {
				HashMap<Integer, List<File>> r = scannerFileNextLevel(f);
				result.addAll(r.get(1));
				temp.addAll(r.get(0));
			}
			if (temp.size() == 0) {
				flag = false;
			} else {
				dirs.clear();
				dirs.addAll(temp);
				temp.clear();
			}
		}
	}

	/**
	 * Returns null when the path is missing or is not a directory; otherwise both keys are
	 * present, with empty lists when the listing is empty or fails.
	 */
	public static HashMap<Integer, List<File>> scannerFileNextLevel(File scannerFile) {
		HashMap<Integer, List<File>> result = null;
		if (scannerFile.exists() && scannerFile.isDirectory()) {
			result = new HashMap<Integer, List<File>>();
			List<File> file = new ArrayList<File>();
			List<File> directory = new ArrayList<File>();
			result.put(0, directory);
			result.put(1, file);
			File[] files = scannerFile.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					if (f.isDirectory()) {
						directory.add(f);
					} else if (f.isFile()) {
						file.add(f);
					}
				}
			}
		}
		return result;
	}

	public static HashMap<Integer, List<File>> scannerFileNextLevel(String scannerFile) {
		return scannerFileNextLevel(new File(scannerFile));
	}
}

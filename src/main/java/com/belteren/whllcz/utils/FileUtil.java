/*
 * Measures a file or directory tree in bytes and shows it with a unit, and deletes a tree from the
 * leaves up.
 */
package com.belteren.whllcz.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存目录：大小和清除
 */
public class FileUtil {

	/** 文件或目录的大小，如 "1.25MB" */
	public static String getAutoFileOrFilesSize(String filePath) {
		long size = getSize(new File(filePath));
		DecimalFormat df = new DecimalFormat("#.00");
		// Sizes step up at powers of 1024, and "#.00" keeps two decimals, so 1536 bytes give
		// 1.50KB and 1310720 bytes give 1.25MB.
		if (size == 0) {
			return "0B";
		} else if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}

	private static long getSize(File file) {
		// A missing path counts as 0, and a directory that cannot be listed adds nothing.
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	/** 删除目录及其中的文件 */
	public static boolean deleteDir(String dirPath) {
		return delete(new File(dirPath));
	}

	private static boolean delete(File file) {
		// Children go first so a directory is empty when it is deleted; for a plain file,
		// listFiles gives null.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// True when the path no longer exists afterwards, including when it never existed.
		return !file.exists() || file.delete();
	}
}

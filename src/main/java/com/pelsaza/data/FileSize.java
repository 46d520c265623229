package com.pelsaza.data;

import java.io.File;
import java.text.DecimalFormat;

/** Sizes of files and folders, and their display as a number followed by a two-character unit. */
public class FileSize {

	/** e.g. "512 B", "1.50KB", "12.00GB": the unit is always the last two characters. */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024L)
			return size + " B";
		if (size < 1024L * 1024)
			return df.format(size / 1024.0) + "KB";
		if (size < 1024L * 1024 * 1024)
			return df.format(size / (1024.0 * 1024)) + "MB";
		if (size < 1024L * 1024 * 1024 * 1024)
			return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
		return df.format(size / (1024.0 * 1024 * 1024 * 1024)) + "TB";
	}

	public static String getAutoFileOrFilesSize(String path) {
		return formatFileSize(getSize(path));
	}

	/** Bytes of a file, or of everything below a folder; 0 when the path does not exist. */
	public static long getSize(String path) {
		File file = new File(path);
		if (!file.isDirectory())
			return file.length();
		long size = 0;
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				size += getSize(f.getPath());
		return size;
	}
}

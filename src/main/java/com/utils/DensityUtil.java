package com.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The size in bytes of a file, or of all files under a directory.
	 */
	public static long getSize(File file) {
		File[] files = file.listFiles();
		if (files == null)
			return file.length();
		long size = 0;
		for (File child : files)
			size += getSize(child);
		return size;
	}

	/**
	 * A size in megabytes with up to two decimals, such as "1.5M" or "0M".
	 */
	public static String formatSize(long bytes) {
		return new DecimalFormat("0.##").format(bytes / (1024.0 * 1024.0)) + "M";
	}
}

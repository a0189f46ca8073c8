package util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.utils.DensityUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's file paths and file helpers. The paths are set by init, which MyApplication.onCreate
 * calls; both end with a separator.
 */
public class Config {

	/** Downloaded files (the start image, the upgrade package). */
	public static String downloadPath;
	/** The app's cache directory. */
	public static String cachePath;

	public static void init(Context context) {
		downloadPath = new File(context.getFilesDir(), "download").getPath() + File.separator;
		cachePath = context.getCacheDir().getPath() + File.separator;
		new File(downloadPath).mkdirs();
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Returns the file's bytes, or null when it cannot be read.
	 */
	public static byte[] readBytes(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void deleteFile(String path) {
		if (path != null)
			new File(path).delete();
	}

	/**
	 * Deletes everything under cachePath.
	 */
	public static void clearCache() {
		clearDir(new File(cachePath), Long.MAX_VALUE);
	}

	/**
	 * Deletes the files under dir (in every sub-directory too) last changed before the given
	 * time; a sub-directory goes once it is empty.
	 */
	public static void clearDir(File dir, long before) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory())
				clearDir(file, before);
			if (file.lastModified() < before)
				file.delete();
		}
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
	}

	/**
	 * A content Uri that other apps (camera, installer) may use for one of the app's own files.
	 * The manifest declares the FileProvider under this authority.
	 */
	public static Uri getUri(Context context, File file) {
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}

	public static class SizeFormatter {
		/**
		 * The total size of the files under path, such as "1.5M".
		 */
		public static String formatSize(String path) {
			return DensityUtil.formatSize(DensityUtil.getSize(new File(path)));
		}
	}
}

package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes, picks and shrinks pictures for upload. Every shrunk picture is a new JPEG file in the
 * cache directory; its path is returned, or null when the picture cannot be read.
 */
public class ImageUtil {

	/** The request code the screens' onActivityResult expect for a camera picture. */
	static final int TAKE_PHOTO = 2;

	/**
	 * Shrinks the picture to fit within width by height and hands it to the system's crop screen,
	 * which writes the square it crops to the returned path; the crop's result comes back to the
	 * activity with requestCode.
	 */
	public static String compress(Activity activity, String path, int width, int height, int requestCode) {
		String shrunk = compress(path, width, height);
		if (shrunk == null)
			return null;
		File out = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent("com.android.camera.action.CROP")
				.setDataAndType(Config.getUri(activity, new File(shrunk)), "image/*")
				.putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
				.putExtra("outputX", width).putExtra("outputY", height)
				.putExtra(MediaStore.EXTRA_OUTPUT, Config.getUri(activity, out))
				.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
		return out.getPath();
	}

	/**
	 * Shrinks the picture to fit within width by height.
	 */
	public static String compress(String path, int width, int height) {
		return save(decode(path, width, height), new File(Config.cachePath), Long.MAX_VALUE);
	}

	public static String compress(Context context, Uri uri, int width, int height) {
		return compress(getPathFromUri(context, uri), width, height);
	}

	/**
	 * A file path for a picked picture: the path itself for a file Uri, otherwise a copy in the
	 * cache directory.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null)
			return null;
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			try {
				Config.copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Starts the system camera, which writes the picture to the returned path; the result comes
	 * back to the activity with request code 2.
	 */
	public static String takePhoto(Activity activity) {
		File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, Config.getUri(activity, file))
				.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivityForResult(intent, TAKE_PHOTO);
		return file.getPath();
	}

	public static void pickFromGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	static Bitmap decode(String path, int width, int height) {
		if (path == null || !new File(path).isFile())
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return null;
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale >= 1)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	static String save(Bitmap bitmap, File dir, long maxBytes) {
		if (bitmap == null)
			return null;
		dir.mkdirs();
		File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
		try {
			int quality = 90;
			do {
				OutputStream out = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
				} finally {
					out.close();
				}
				quality -= 20;
			} while (file.length() > maxBytes && quality > 0);
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}

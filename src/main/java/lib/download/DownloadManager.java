package lib.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import lib.download.request.DownloadRequest;
import util.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file in the background with a plain HTTP GET to getSaveDir() + getFileName() of
 * its request. The file appears under that name only once it is complete.
 */
public class DownloadManager {

	public interface DownloadListener {
		/** Called on the main thread once the download has ended. */
		void onDownloadFinished(DownloadRequest request, boolean success);
	}

	private static DownloadManager instance;
	final Handler main = new Handler(Looper.getMainLooper());

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null)
			instance = new DownloadManager();
		return instance;
	}

	/**
	 * Starts the download; listener may be null.
	 */
	public void download(final DownloadRequest request, final DownloadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean success = fetch(request);
				if (listener != null)
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onDownloadFinished(request, success);
						}
					});
			}
		}).start();
	}

	boolean fetch(DownloadRequest request) {
		File file = new File(request.getSaveDir() + request.getFileName());
		File part = new File(file.getPath() + ".part");
		HttpURLConnection connection = null;
		try {
			file.getParentFile().mkdirs();
			connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				Config.copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			return part.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			part.delete();
			return false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}

/*
 * Keeps the in-app browser's current URL and back state in one shared instance, and writes all log
 * lines under one tag.
 */
package util.state;

import android.util.Log;

/**
 * Holds the state of the in-app browser and writes the app's log lines (tag "StateStore").
 */
public class StateStore {

	static final String TAG = "StateStore";
	private static StateStore instance;
	String currentUrl;
	boolean canGoBack;

	public static synchronized StateStore getInstance() {
		if (instance == null)
			instance = new StateStore();
		return instance;
	}

	public void setCurrentUrl(String url) {
		currentUrl = url;
		Log.d(TAG, "page " + url);
	}

	public void setCanGoBack(boolean canGoBack) {
		this.canGoBack = canGoBack;
	}

	public void info(Object message) {
		Log.i(TAG, String.valueOf(message));
	}

	public void debug(Object message) {
		// A Throwable is logged with its stack trace rather than as text.
		if (message instanceof Throwable)
			Log.d(TAG, "error", (Throwable) message);
		else
			Log.d(TAG, String.valueOf(message));
	}
}

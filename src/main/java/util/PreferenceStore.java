/*
 * Reads and writes the app's settings in the private SharedPreferences file "settings", which it
 * fetches through MyApplication's instance on every call, so the store holds no state beyond the
 * singleton. The plain getters fall back to false or null. putString, putBoolean and remove save
 * in the background with apply, while saveObject writes with commit and reports a failed write.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import app.MyApplication;

import java.io.IOException;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class PreferenceStore {

	private static PreferenceStore instance;

	public static synchronized PreferenceStore getInstance() {
		if (instance == null)
			instance = new PreferenceStore();
		return instance;
	}

	SharedPreferences preferences() {
		return MyApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key) {
		return preferences().getBoolean(key, false);
	}

	public String getString(String key) {
		return preferences().getString(key, null);
	}

	public Object getObject(String key, Object def) {
		// getAll gives back the value as the type it was saved with, so a key saved by saveObject
		// from a number comes back as a String.
		Object value = preferences().getAll().get(key);
		return value == null ? def : value;
	}

	/**
	 * Saves a Boolean as a boolean and any other value as its text.
	 *
	 * @throws IOException when the settings file could not be written
	 */
	public void saveObject(String key, Object value) throws IOException {
		SharedPreferences.Editor editor = preferences().edit();
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else
			editor.putString(key, value == null ? null : String.valueOf(value));
		if (!editor.commit())
			throw new IOException("settings not saved: " + key);
	}

	public void putString(String key, String value) {
		preferences().edit().putString(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		preferences().edit().putBoolean(key, value).apply();
	}

	public void remove(String key) {
		preferences().edit().remove(key).apply();
	}
}

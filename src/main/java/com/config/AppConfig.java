package com.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.MyApplication;

import com.jlt.common.R;

/**
 * The client's identity and session as the server sees them, and the server's address (a setting,
 * {@code base_url}).
 */
public class AppConfig {

	/** The client source code the server knows this Android app by. */
	static final int CLIENT_SOURCE = 1;
	static final String CHANNEL_ID = "000000";

	static AppConfig instance;

	String sid = "";

	public static synchronized AppConfig getInstance() {
		if (instance == null)
			instance = new AppConfig();
		return instance;
	}

	Context context() {
		return MyApplication.getInstance();
	}

	/** The session id of the logged-in user, "" before a login. */
	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid == null ? "" : sid;
	}

	public int getCs() {
		return CLIENT_SOURCE;
	}

	public String getChannelId() {
		return CHANNEL_ID;
	}

	/** The server's address, ending with "/". */
	public String getBaseUrl() {
		return context().getString(R.string.base_url);
	}

	/**
	 * Whether the address has the base URL's scheme, host and port, so that a page may load it with
	 * the app's bridge.
	 */
	public boolean isSameOriginAsBase(String url) {
		if (url == null) {
			return false;
		}
		Uri base = Uri.parse(getBaseUrl());
		Uri target = Uri.parse(url);
		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getPort() == target.getPort();
	}

	public int getScreenWidth() {
		return context().getResources().getDisplayMetrics().widthPixels;
	}

	/** The device's id. */
	public String getImei() {
		String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public String getClientVersion() {
		try {
			return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public String getUserAgent() {
		return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
	}
}

/*
 * Each start() call resolves one position on a new background thread and posts the outcome to the
 * main thread. locate() prefers lastKnown() and otherwise parses the default_location string.
 * Geocoder then overrides province, city and county whenever it returns an address. The listener
 * field both delivers the result and marks which call is current.
 */
package com.utils.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.jlt.common.R;
import com.model.PoiInfo;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the device's position once per start: the newest last known fix when location access is
 * granted, otherwise the default_location setting ("latitude,longitude", optionally followed by
 * ",province,city,county" naming that place). The listener hears it on the main thread as a
 * PoiInfo whose name, phone and city hold the province, city and county when the system or the
 * setting can name the place.
 */
public class LocationHelper {

	public interface LocationListener {
		void onLocationChanged(PoiInfo poiInfo);

		void onLocationFailed();
	}

	private static LocationHelper instance;
	LocationListener listener;

	public static synchronized LocationHelper getInstance() {
		if (instance == null)
			instance = new LocationHelper();
		return instance;
	}

	public void start(Activity activity, final LocationListener listener) {
		this.listener = listener;
		// Only the application context is captured by the thread, not the activity.
		final Context context = activity.getApplicationContext();
		// Bound to the main looper, so the listener callbacks run on the UI thread.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final PoiInfo poiInfo = locate(context);
				main.post(new Runnable() {
					@Override
					public void run() {
						// stop() or a later start() drops this result
						if (LocationHelper.this.listener != listener)
							return;
						if (poiInfo == null)
							listener.onLocationFailed();
						else
							listener.onLocationChanged(poiInfo);
					}
				});
			}
		}).start();
	}

	public void stop() {
		listener = null;
	}

	PoiInfo locate(Context context) {
		double latitude, longitude;
		// This stays empty for a real fix, so the length checks below give an empty province, city
		// and county unless the Geocoder fills them.
		String[] setting = {};
		Location location = lastKnown(context);
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		} else {
			// For example, "39.9,116.4" gives two parts and empty place names. Five or more parts
			// supply province, city and county from parts 2 to 4.
			setting = context.getString(R.string.default_location).split(",");
			try {
				latitude = Double.parseDouble(setting[0].trim());
				longitude = Double.parseDouble(setting[1].trim());
			} catch (RuntimeException e) {
				// A missing part (ArrayIndexOutOfBoundsException) or a non-number
				// (NumberFormatException) both end here, and the null result makes the listener
				// hear onLocationFailed.
				return null;
			}
		}
		PoiInfo poiInfo = new PoiInfo();
		poiInfo.setLatitude(latitude);
		poiInfo.setLongitude(longitude);
		poiInfo.setProvince(setting.length > 4 ? setting[2].trim() : "");
		poiInfo.setCity(setting.length > 4 ? setting[3].trim() : "");
		poiInfo.setCounty(setting.length > 4 ? setting[4].trim() : "");
		try {
			// A failed lookup throws IOException, which is only logged. The names from the
			// setting, or empty names, then stay.
			List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				poiInfo.setProvince(text(address.getAdminArea()));
				poiInfo.setCity(text(address.getLocality()));
				poiInfo.setCounty(text(address.getSubLocality()));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return poiInfo;
	}

	Location lastKnown(Context context) {
		// Either permission is enough. With neither, null makes locate() fall back to the setting.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return null;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				// Keeps the fix with the latest time across all enabled providers.
				if (location != null && (best == null || location.getTime() > best.getTime()))
					best = location;
			}
		} catch (SecurityException e) {
			return null;
		}
		return best;
	}

	static String text(String s) {
		return s == null ? "" : s;
	}
}

package app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.Activity.ActivityRef;

import com.config.AppConfig;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.model.Cart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.Config;
import util.PreferenceStore;

/**
 * The application: an in-memory object cache (the logged-in user among others), the app's settings
 * and the registry of running screens.
 */
public class MyApplication extends Application {

	static MyApplication instance;

	final Map<String, Object> cache = new HashMap<String, Object>();
	final List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Config.init(this);
		EMChat.getInstance().init(this);
	}

	public Object get(String key) {
		return cache.get(key);
	}

	public void put(String key, Object value) {
		cache.put(key, value);
	}

	public void remove(String key) {
		cache.remove(key);
	}

	SharedPreferences settings() {
		return getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/** A setting as it was stored, or the default. */
	public Object getPreference(String key, Object def) {
		Object value = settings().getAll().get(key);
		return value == null ? def : value;
	}

	public void setPreference(String key, Object value) {
		if (value instanceof Boolean)
			settings().edit().putBoolean(key, (Boolean) value).apply();
		else
			settings().edit().putString(key, String.valueOf(value)).apply();
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** The newest running screen of the named class, or null. */
	public ActivityRef getActivity(String className) {
		for (int i = activities.size() - 1; i >= 0; i--)
			if (activities.get(i).getClass().getName().equals(className) && activities.get(i) instanceof ActivityRef)
				return (ActivityRef) activities.get(i);
		return null;
	}

	/** Closes every screen. */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activities))
			activity.finish();
	}

	/** Forgets the logged-in user and the saved account, and leaves the chat. */
	public void logout() {
		remove(Cart.class.getName());
		EMChatManager.getInstance().logout();
		AppConfig.getInstance().setSid("");
		PreferenceStore.getInstance().remove("ACCOUNT");
	}

	/** Closes every screen and starts the app again from its first screen. */
	public void restart(Context context) {
		exit();
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}

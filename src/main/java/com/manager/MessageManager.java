package com.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.os.Build;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import app.MyApplication;

import com.api.request.BaseRequest;
import com.api.request.MobileRegRequest;
import com.config.AppConfig;
import com.model.Cart;
import com.model.Status;
import com.ui.activity.Launcher;
import com.ui.activity.Message.InfoList;

import lib.common.bean.ForwardedExtra;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import util.PreferenceStore;

/**
 * The push messages kept on the device: a serialized List of Status in the "messages" file of
 * the app's files directory, newest first. A message that arrives is also shown as a notification
 * while the message settings allow it.
 */
public class MessageManager {

	static final String MESSAGES = "messages";
	/** The setting that holds the push client id of this device. */
	static final String CLIENT_ID = "cid";
	static final String CHANNEL = "messages";

	/**
	 * The stored messages, or an empty list. With remove, they are deleted once read.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized List<Status> getMessages(Context context, boolean remove) {
		File file = new File(context.getFilesDir(), MESSAGES);
		List<Status> messages = new ArrayList<Status>();
		if (file.exists()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				try {
					messages = (List<Status>) in.readObject();
				} finally {
					in.close();
				}
			} catch (IOException | ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (remove)
				file.delete();
		}
		return messages;
	}

	public static synchronized void clearMessages(Context context) {
		new File(context.getFilesDir(), MESSAGES).delete();
	}

	public static synchronized void addMessage(Context context, Status message) {
		List<Status> messages = getMessages(context, false);
		messages.add(0, message);
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), MESSAGES)));
			try {
				out.writeObject(messages);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A message from the push service: {"title": ..., "content": ...}. It is kept with the time it
	 * came and, unless notices are switched off, shown as a notification that opens the list.
	 */
	public static void receive(Context context, String payload) {
		Status message = new Status();
		try {
			JSONObject json = new JSONObject(payload);
			message.setTitle(json.optString("title"));
			message.setMessage(json.optString("content"));
		} catch (JSONException e) {
			message.setMessage(payload);
		}
		message.setPrice(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		addMessage(context, message);
		if (!isOff(Message.class))
			notify(context, message);
	}

	/** The message settings are stored inverted: true means switched off. */
	static boolean isOff(Class<?> setting) {
		return (Boolean) MyApplication.getInstance().getPreference(setting.getSimpleName(), false);
	}

	static void notify(Context context, Status message) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		boolean sound = !isOff(Ringtone.class), vibrate = !isOff(Vibrator.class);
		// A channel keeps the sound and vibration it was made with, so each choice of the two has its own.
		String channel = CHANNEL + (sound ? 1 : 0) + (vibrate ? 1 : 0);
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel made = new NotificationChannel(channel, context.getString(com.jlt.common.R.string.my_info),
					NotificationManager.IMPORTANCE_DEFAULT);
			if (!sound)
				made.setSound(null, null);
			made.enableVibration(vibrate);
			manager.createNotificationChannel(made);
		}
		Intent open = new Intent(context, Launcher.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(ForwardedExtra.class.getName(), new ForwardedExtra(InfoList.class.getName()));
		int defaults = (sound ? NotificationCompat.DEFAULT_SOUND : 0) | (vibrate ? NotificationCompat.DEFAULT_VIBRATE : 0);
		manager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(context, channel)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(TextUtils.isEmpty(message.getTitle()) ? context.getString(com.jlt.common.R.string.my_info) : message.getTitle())
				.setContentText(message.getMessage())
				.setDefaults(defaults)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build());
	}

	/** Keeps the push client id of this device and tells the server of it for the logged-in user. */
	public static void setClientId(String clientId) {
		PreferenceStore.getInstance().putString(CLIENT_ID, clientId);
		register();
	}

	/**
	 * Tells the server the push client id of this device for the logged-in user, once both are
	 * known.
	 */
	public static void register() {
		String clientId = PreferenceStore.getInstance().getString(CLIENT_ID);
		if (TextUtils.isEmpty(clientId) || MyApplication.getInstance().get(Cart.class.getName()) == null
				|| TextUtils.isEmpty(AppConfig.getInstance().getSid()))
			return;
		new MobileRegRequest(clientId).send(new BaseRequest.Listener() {
			@Override
			public void onSuccess(BaseRequest request) {
			}

			@Override
			public void onFailure(BaseRequest request, Throwable error) {
			}
		});
	}
}

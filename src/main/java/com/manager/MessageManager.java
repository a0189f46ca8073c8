package com.manager;

import android.content.Context;

import com.model.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The push messages kept on the device: a serialized List of Status in the "messages" file of
 * the app's files directory.
 */
public class MessageManager {

	static final String MESSAGES = "messages";

	/**
	 * The stored messages, or an empty list. With remove, they are deleted once read.
	 */
	@SuppressWarnings("unchecked")
	public static List<Status> getMessages(Context context, boolean remove) {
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

	public static void clearMessages(Context context) {
		new File(context.getFilesDir(), MESSAGES).delete();
	}
}

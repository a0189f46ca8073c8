package com.storage;

import android.content.Context;

import com.model.Section;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the goods categories the home page loaded, for the category screen, in a file of the
 * cache directory.
 */
public class LocalCache {

	static final String CATEGORIES = "categories";

	public static void saveCategories(Context context, List<Section> categories) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(new File(context.getCacheDir(), CATEGORIES)));
			try {
				out.writeObject(new ArrayList<Section>(categories));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The saved categories, or an empty list when none are saved.
	 */
	@SuppressWarnings("unchecked")
	public static List<Section> readCategories(Context context) {
		File file = new File(context.getCacheDir(), CATEGORIES);
		if (file.exists()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				try {
					return (List<Section>) in.readObject();
				} finally {
					in.close();
				}
			} catch (IOException | ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return new ArrayList<Section>();
	}
}

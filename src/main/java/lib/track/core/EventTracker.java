package lib.track.core;

import android.util.Log;

/**
 * Remembers which item the user is looking at and logs it (tag "EventTracker").
 */
public class EventTracker {

	private static EventTracker instance;
	String currentId;

	public static synchronized EventTracker getInstance() {
		if (instance == null)
			instance = new EventTracker();
		return instance;
	}

	public void setCurrentId(String id) {
		currentId = id;
		Log.d("EventTracker", "item " + id);
	}
}

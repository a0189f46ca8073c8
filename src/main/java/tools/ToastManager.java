package tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts; a new one replaces the one still on screen.
 */
public class ToastManager {

	private static ToastManager instance;
	Toast toast;

	public static synchronized ToastManager getInstance() {
		if (instance == null)
			instance = new ToastManager();
		return instance;
	}

	public void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	public void show(Context context, String text) {
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}
}

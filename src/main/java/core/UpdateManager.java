/*
 * Keeps at most one wait dialog in a singleton. showDialog dismisses any earlier one before
 * showing a titled AlertDialog with a spinning ProgressBar. dismissDialog clears the reference, so
 * a repeated call does nothing.
 */
package core;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

import com.jlt.common.R;

/**
 * The "please wait" dialog shown while the app upgrades itself or clears its cache.
 */
public class UpdateManager {

	private static UpdateManager instance;
	Dialog dialog;

	public static synchronized UpdateManager getInstance() {
		if (instance == null)
			instance = new UpdateManager();
		return instance;
	}

	public void showDialog(Activity activity, boolean cancelable) {
		dismissDialog();
		dialog = new AlertDialog.Builder(activity).setTitle(R.string.util_wait).setView(new ProgressBar(activity))
				.setCancelable(cancelable).show();
	}

	public void dismissDialog() {
		if (dialog != null)
			dialog.dismiss();
		dialog = null;
	}
}

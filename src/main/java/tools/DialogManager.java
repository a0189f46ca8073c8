package tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Shows the app's message dialogs, one at a time.
 */
public class DialogManager {

	public interface ConfirmListener {
		void onConfirm();

		void onCancel();
	}

	private static DialogManager instance;
	Dialog dialog;
	Context owner;

	public static synchronized DialogManager getInstance() {
		if (instance == null)
			instance = new DialogManager();
		return instance;
	}

	/**
	 * Shows a message with an OK button; with a listener there is also a cancel button, and each
	 * button tells the listener. cancelable lets the back key close the dialog.
	 */
	public void showConfirmDialog(String title, String message, Context context, final ConfirmListener listener,
			boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(cancelable);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if (listener != null)
					listener.onConfirm();
			}
		});
		if (listener != null)
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					listener.onCancel();
				}
			});
		show(context, builder);
	}

	/**
	 * Shows the given view as the dialog's content; dismiss closes it.
	 */
	public void showViewDialog(Context context, View view) {
		show(context, new AlertDialog.Builder(context).setView(view));
	}

	/** Closes the dialog, unless the screen it was shown on is already gone (and it with it). */
	public void dismiss() {
		if (dialog != null && !(owner instanceof Activity && ((Activity) owner).isDestroyed()))
			dialog.dismiss();
		dialog = null;
	}

	void show(Context context, AlertDialog.Builder builder) {
		dismiss();
		owner = context;
		dialog = builder.show();
	}
}

/*
 * Builds alert dialogs and shows them at once without keeping them. showInput puts the caller's
 * EditText into the dialog. showConfirmDialog and showDialog both pass their builder to confirm,
 * which adds OK and cancel buttons. The listener is called only on OK, and cancel just closes the
 * dialog.
 */
package util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * Small dialogs that ask for a confirmation or a text.
 */
public class DialogUtil {

	public interface ConfirmListener {
		void onConfirm();
	}

	public interface InputListener {
		/**
		 * Receives the same EditText given to showInput, typed as a View, so the caller reads the
		 * text from it.
		 */
		void onInput(View view);
	}

	/**
	 * Shows the edit text under the title; OK hands it to the listener.
	 */
	public static void showInput(Context context, int titleRes, final EditText editText, final InputListener listener) {
		new AlertDialog.Builder(context).setTitle(titleRes).setView(editText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onInput(editText);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	public static void showConfirmDialog(Context context, int messageRes, ConfirmListener listener) {
		confirm(new AlertDialog.Builder(context).setMessage(messageRes), listener);
	}

	public static void showDialog(Context context, int titleRes, String message, ConfirmListener listener) {
		confirm(new AlertDialog.Builder(context).setTitle(titleRes).setMessage(message), listener);
	}

	static void confirm(AlertDialog.Builder builder, final ConfirmListener listener) {
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The OK click calls the listener without a null check, so both confirm dialogs
				// need a non-null listener.
				listener.onConfirm();
			}
		}).setNegativeButton(android.R.string.cancel, null).show();
	}
}

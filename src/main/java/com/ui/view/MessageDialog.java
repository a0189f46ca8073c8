package com.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jlt.common.R;

/**
 * A message with "确定" (and "取消" when asked for) that reports the answer to a callback. It may
 * be shown from any thread, such as a page's JavaScript bridge: the dialog opens on the main
 * thread.
 */
public class MessageDialog {

    public interface Callback {
        void onResult(boolean confirm, Bundle customData);
    }

    final Context context;
    final String message;
    final Callback callback;
    final boolean showCancel;

    public MessageDialog(Context context, String message, Callback callback, boolean showCancel) {
        this.context = context;
        this.message = message;
        this.callback = callback;
        this.showCancel = showCancel;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                        .setPositiveButton(R.string.widget_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onResult(true, null);
                            }
                        });
                if (showCancel) {
                    builder.setNegativeButton(R.string.widget_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onResult(false, null);
                        }
                    });
                }
                builder.show();
            }
        });
    }
}

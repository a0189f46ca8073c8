package views.Widget.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing one column of items by their titles (each item's toString()); a pick reports
 * the item's index.
 */
public class OptionPicker<T> {

    public interface OnOptionSelectedListener {
        /** index: the item picked; row: its row, the same as index; column: always 0. */
        void onOptionSelected(int index, int row, int column);
    }

    final Activity activity;
    List<T> items = new ArrayList<>();
    OnOptionSelectedListener listener;

    public OptionPicker(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /** A list does not wrap around from its last row to its first, so this changes nothing. */
    public void setCyclic(boolean cyclic) {
    }

    /** One column has no other columns to follow it, so this changes nothing. */
    public void setLinkage(boolean linkage) {
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = String.valueOf(items.get(i));
        }
        new AlertDialog.Builder(activity).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onOptionSelected(which, which, 0);
                }
            }
        }).show();
    }
}

package com.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * An AutoCompleteTextView with a default reaction to a picked suggestion.
 */
public class AutoCompleteTextView extends android.widget.AutoCompleteTextView {

    public AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultItemClickListener(ItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    /**
     * The default reaction to a pick: the suggestion is already in the field, so the keyboard is
     * closed. Subclasses may add to it and call super.
     */
    public class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}

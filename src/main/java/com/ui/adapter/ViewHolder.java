/*
 * Keeps the row's root view, from which subclasses find their child views.
 */
package com.ui.adapter;

import android.view.View;

public abstract class ViewHolder {
    public View rootView;

    public ViewHolder(View v) {
        this.rootView = v;
    }

    public View getRootView() {
        return rootView;
    }
}

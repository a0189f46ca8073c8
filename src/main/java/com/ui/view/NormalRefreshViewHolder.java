package com.ui.view;

import android.content.Context;

/**
 * The look of a {@link BGARefreshLayout}: its plain text header and footer, and whether pulling
 * up at the bottom loads more.
 */
public class NormalRefreshViewHolder {

    final boolean loadingMoreEnabled;

    public NormalRefreshViewHolder(Context context, boolean loadingMoreEnabled) {
        this.loadingMoreEnabled = loadingMoreEnabled;
    }
}

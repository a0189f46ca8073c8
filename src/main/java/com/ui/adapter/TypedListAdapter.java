/*
 * Splits building a row into three steps: inflate a view, wrap it in a holder, then bind a
 * position to that holder.
 */
package com.ui.adapter;

import android.view.View;
import android.widget.ListAdapter;

public interface TypedListAdapter<VH extends ViewHolder> extends ListAdapter {
	View createItemView(int position);
	
	VH createViewHolder(View view);
	
	void bindView(VH holder, int position);
	
}

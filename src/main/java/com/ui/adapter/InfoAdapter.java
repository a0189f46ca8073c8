/*
 * Lists Status entries as three text lines: title, message and price. Each row is inflated from
 * item_info. bindInfoItem runs every time ViewHolderAdapter's getView shows a position, whether
 * the view is new or recycled.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jlt.common.R;
import com.model.Status;

import java.util.List;

public class InfoAdapter extends ViewHolderAdapter<Status, Void, InfoAdapter.InfoViewHolder> {

    public InfoAdapter(Context context, List items) {
        super(context, items);
    }


    /**
     * The first text id comes from org.cj.R and the other two from com.jlt.common.R, so all three
     * must exist in item_info.
     */
    public class InfoViewHolder extends ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView priceView;

        public InfoViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(org.cj.R.id.textView1);
            subtitleView = (TextView) v.findViewById(R.id.textView2);
            priceView = (TextView) v.findViewById(R.id.textView3);
        }

    }


    @Override
    public View createItemView(int position) {
        View v = inflater.inflate(R.layout.item_info, null);
        return v;
    }

    @Override
    public InfoViewHolder createViewHolder(View v) {
        return createInfoViewHolder(v);
    }

    public InfoViewHolder createInfoViewHolder(View v) {
        return new InfoViewHolder(v);
    }

    @Override
    public void bindView(InfoViewHolder holder, int position) {
        bindInfoItem(holder, position);
    }

    public void bindInfoItem(InfoViewHolder holder, int position) {
        // The raw List in the constructor means a non-Status element fails only at this cast.
        Status item = (Status) getItem(position);
        holder.subtitleView.setText(item.getMessage());
        holder.titleView.setText(item.getTitle());
        // The price string is shown exactly as the item holds it, with no formatting.
        holder.priceView.setText(item.getPrice());
    }
}

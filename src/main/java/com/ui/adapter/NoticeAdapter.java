/*
 * Lists OrderRecord entries in the notice_item02 layout. Each row writes the order number, price
 * and unit into three text views. The image view is looked up but left as the layout draws it.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jlt.common.R;
import com.model.OrderRecord;

import java.util.List;

public class NoticeAdapter extends ViewHolderAdapter<OrderRecord, Void, NoticeAdapter.NoticeViewHolder> {

    public NoticeAdapter(Context context, List<OrderRecord> list, int type) {
        super(context, list);
        this.type = type;
    }

    class NoticeViewHolder extends ViewHolder {
        TextView titleView;
        TextView dateView;
        TextView contentView;
        ImageView imageView;

        public NoticeViewHolder(View v) {
            super(v);
            // Lookups start at textView2, so any textView1 in the layout keeps its layout-defined
            // content.
            titleView = (TextView) v.findViewById(R.id.textView2);
            dateView = (TextView) v.findViewById(R.id.textView3);
            contentView = (TextView) v.findViewById(R.id.textView4);
            imageView = (ImageView) v.findViewById(R.id.imageView1);
        }

        @Override
        public View getRootView() {
            return rootView;
        }
    }

    /**
     * Holds the constructor's third argument.
     */
    int type;

    @Override
    public View createItemView(int position) {
        View v = inflater.inflate(R.layout.notice_item02, null);
        return v;
    }

    @Override
    public NoticeViewHolder createViewHolder(View v) {
        return createNoticeViewHolder(v);
    }

    public NoticeViewHolder createNoticeViewHolder(View v) {
        return new NoticeViewHolder(v);
    }

    @Override
    public void bindView(NoticeViewHolder holder, int position) {
        bindNoticeItem(holder, position);
    }

    public void bindNoticeItem(NoticeViewHolder holder, int position) {
        // The constructor takes List<OrderRecord>, so this cast matches the declared element type.
        OrderRecord item = (OrderRecord) getItem(position);
        holder.titleView.setText(item.getOrderNo());
        // By the code, dateView receives the price and contentView the unit.
        holder.dateView.setText(item.getPrice());
        holder.contentView.setText(item.getUnit());
    }
}

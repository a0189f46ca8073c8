/*
 * Lists SearchRequest records with a checkbox per row that can be shown or hidden for the whole
 * list. The checked state is kept on each SearchRequest, not in the view, so a recycled row reads
 * it back from its new item on bind. setShowCheckbox sets the shared flag and notifies, and every
 * visible row binds again with the box shown or gone.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jlt.common.R;
import com.model.SearchRequest;

import java.util.List;

public class RecordsAdapter extends ViewHolderAdapter<SearchRequest, Void, RecordsAdapter.RecordViewHolder> {
    /**
     * Starts false, so checkboxes stay gone until setShowCheckbox(true) is called.
     */
    boolean showCheckbox = false;

    public RecordsAdapter(Context context, List list) {
        super(context, list);
    }

    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
        notifyDataChanged();
    }

    class RecordViewHolder extends ViewHolder {
        TextView nameView;
        TextView codeView;
        TextView specView;
        TextView priceView;
        TextView originalPriceView;
        ImageView imageView;
        ImageView tagView;
        CheckBox checkBox;

        public RecordViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(org.cj.R.id.textView1);
            codeView = (TextView) v.findViewById(R.id.textView2);
            specView = (TextView) v.findViewById(R.id.textView3);
            priceView = (TextView) v.findViewById(R.id.textView4);
            originalPriceView = (TextView) v.findViewById(R.id.textView5);
            imageView = (ImageView) v.findViewById(R.id.imageView1);
            tagView = (ImageView) v.findViewById(R.id.imageView2);
            checkBox = (CheckBox) v.findViewById(R.id.checkBox1);
        }

        @Override
        public View getRootView() {
            return rootView;
        }
    }


    @Override
    public View createItemView(int position) {
        View v = inflater.inflate(R.layout.item_records, null);
        return v;
    }

    @Override
    public RecordViewHolder createViewHolder(View v) {
        return createRecordViewHolder(v);
    }

    public RecordViewHolder createRecordViewHolder(View v) {
        return new RecordViewHolder(v);
    }

    @Override
    public void bindView(RecordViewHolder holder, int position) {
        bindRecordItem(holder, position);
    }

    public void bindRecordItem(RecordViewHolder holder, final int position) {
        final SearchRequest item = (SearchRequest) getItem(position);
        holder.nameView.setText(item.getName());
        holder.codeView.setText(item.getCode());
        holder.specView.setText(item.getCode());
        holder.priceView.setText(item.getCode());

        holder.priceView.setText(item.getPrice());
        Glide.with(context).load(item.getImageUrl()).placeholder(R.mipmap.net).into(holder.imageView);

        // Each bind installs a new listener over the old one, so a recycled checkbox toggles the
        // item it shows now, not the item it showed before.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox toggles itself before the click listener runs, so flipping the
                // item's flag keeps the two in step.
                item.setChecked(!item.isChecked());
            }
        });
        // setChecked does not fire an OnClickListener, so setting the state during binding does
        // not toggle the item.
        holder.checkBox.setChecked(item.isChecked());

        // GONE removes the box from the layout entirely, so the row's other views take up its
        // space.
        if (showCheckbox) holder.checkBox.setVisibility(View.VISIBLE);
        else holder.checkBox.setVisibility(View.GONE);

    }
}

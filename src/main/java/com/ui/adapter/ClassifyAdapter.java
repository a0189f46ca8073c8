/*
 * Lists Section names with one row highlighted as selected. The shared state is selectedPosition.
 * setSelectedPosition stores it and notifies observers, so the list calls getView again for its
 * visible rows. bindClassifyItem then repaints each of those rows: the selected row gets red text
 * on white, and every other row gets dark text on gray.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jlt.common.R;
import com.model.Section;

import java.util.List;

public class ClassifyAdapter extends ViewHolderAdapter<Section, Void, ClassifyAdapter.ClassifyViewHolder> {
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called; a value
     * outside the list highlights no row.
     */
    int selectedPosition;

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Without this notification, rows already drawn keep their old colors.
        notifyDataChanged();
    }

    public ClassifyAdapter(Context context, List items) {
        super(context, items);
    }


    public class ClassifyViewHolder extends ViewHolder {
        TextView nameView;
        View layoutView;

        public ClassifyViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(org.cj.R.id.textView1);
            layoutView = v.findViewById(R.id.layout_1);
        }

    }


    @Override
    public View createItemView(int position) {
        View v = inflater.inflate(R.layout.item_classfy, null);
        return v;
    }

    @Override
    public ClassifyViewHolder createViewHolder(View v) {
        return createClassifyViewHolder(v);
    }

    public ClassifyViewHolder createClassifyViewHolder(View v) {
        return new ClassifyViewHolder(v);
    }

    @Override
    public void bindView(ClassifyViewHolder holder, int position) {
        bindClassifyItem(holder, position);
    }

    public void bindClassifyItem(ClassifyViewHolder holder, int position) {
        Section item = (Section) getItem(position);
        // Both branches set the text color and the background, because a recycled view may still
        // carry the other state.
        if (position == selectedPosition) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.red_bar));
            holder.layoutView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black_light));
            holder.layoutView.setBackgroundColor(context.getResources().getColor(R.color.gray_));
        }
        holder.nameView.setText(item.getName());
    }
}

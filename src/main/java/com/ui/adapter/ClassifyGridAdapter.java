/*
 * Shows SubItem entries as square image tiles with a title. The constructor derives one tile size
 * from the screen width. bindGridItem applies that size to each image before Glide loads the
 * string from getValue.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.config.AppConfig;
import com.jlt.common.R;
import com.model.SubItem;
import com.utils.DensityUtil;

import java.util.List;

public class ClassifyGridAdapter extends ViewHolderAdapter<SubItem, Void, ClassifyGridAdapter.ClassifyGridViewHolder> {

    public ClassifyGridAdapter(Context context, List items) {
        super(context, items);
        // three columns in the remaining three quarters of the screen width
        itemWidth = (AppConfig.getInstance().getScreenWidth() - AppConfig.getInstance().getScreenWidth() / 4) / 3 - DensityUtil.dip2px(context, 36f);
        itemHeight = itemWidth;
    }


    public class ClassifyGridViewHolder extends ViewHolder {
        ImageView imageView;
        TextView titleView;

        public ClassifyGridViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.imageView1);
            titleView = (TextView) v.findViewById(org.cj.R.id.textView1);
        }

    }

    /**
     * Set only in the constructor, so the screen width is read once and later size changes do not
     * resize tiles.
     */
    int itemWidth;
    int itemHeight;

    @Override
    public View createItemView(int position) {
        View v = inflater.inflate(R.layout.item_classfy_m, null);
        return v;
    }

    @Override
    public ClassifyGridViewHolder createViewHolder(View v) {
        return createClassifyGridViewHolder(v);
    }

    public ClassifyGridViewHolder createClassifyGridViewHolder(View v) {
        return new ClassifyGridViewHolder(v);
    }

    @Override
    public void bindView(ClassifyGridViewHolder holder, int position) {
        bindGridItem(holder, position);
    }

    public void bindGridItem(ClassifyGridViewHolder holder, int position) {
        SubItem item = (SubItem) getItem(position);
        // Width and height are written into the image's existing layout params on every bind, so
        // recycled tiles keep the same square size.
        holder.imageView.getLayoutParams().width = itemWidth;
        holder.imageView.getLayoutParams().height = itemHeight;
        Glide.with(context).load(item.getValue()).placeholder(R.mipmap.net).into(holder.imageView);
        holder.titleView.setText(item.getName());
    }
}

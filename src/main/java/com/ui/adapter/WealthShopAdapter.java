package com.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.jlt.common.R;
import com.model.UserInfoBase;
import com.utils.CircleTransform;

import java.util.List;

import util.DateUtils;

/**
 * Grid of members followed by one trailing "add" cell.
 */
public class WealthShopAdapter extends ViewHolderAdapter<UserInfoBase, Void, WealthShopAdapter.WealthViewHolder> {

    public WealthShopAdapter(Context context, List list) {
        super(context, list);
    }

    class WealthViewHolder extends ViewHolder {
        TextView nameView;
        TextView priceView;
        ImageView imageView;

        public WealthViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(org.cj.R.id.imageView);
            nameView = (TextView) v.findViewById(org.cj.R.id.textView1);
            priceView = (TextView) v.findViewById(R.id.textView2);
        }
    }

    @Override
    public View createItemView(int position) {
        View v = inflater.inflate(R.layout.item_wealth_shop_1, null);
        // Fixed 155 dp row height. The params are AbsListView ones because the row sits directly
        // in the list or grid.
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DateUtils.dp2px(context, 155)));
        return v;
    }

    @Override
    public WealthViewHolder createViewHolder(View v) {
        return createWealthViewHolder(v);
    }

    public WealthViewHolder createWealthViewHolder(View v) {
        return new WealthViewHolder(v);
    }

    @Override
    public void bindView(WealthViewHolder holder, int position) {
        bindWealthItem(holder, position);
    }

    /**
     * Position super.getCount() is the extra cell. getItem is never called for it, since it lies
     * past the end of the list. With an empty list it is the only cell.
     */
    public void bindWealthItem(WealthViewHolder holder, int position) {
        // the extra last cell shows the "add" placeholder
        if (position == super.getCount()) {
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.priceView.setVisibility(View.INVISIBLE);
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.getRootView().setBackgroundResource(R.mipmap.add_default);
        } else {
            // Restores the background and visibility that a recycled placeholder cell would
            // otherwise keep. setBackground exists only from API 16, so older versions use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                holder.getRootView().setBackground(context.getResources().getDrawable(R.drawable.button_click));
            } else {
                holder.getRootView().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_click));
            }
            holder.nameView.setVisibility(View.VISIBLE);
            holder.priceView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            UserInfoBase member = (UserInfoBase) getItem(position);
            holder.nameView.setText(member.getUid());
            holder.priceView.setText(member.getToken());
            Glide.with(context).load(member.getNickname()).transform(new BitmapTransformation[]{new CircleTransform(context)}).placeholder(R.mipmap.zhanghu).into(holder.imageView);
        }
    }

    /**
     * One more than the item count: for example, 4 members give 5 cells, the last being the add
     * cell.
     */
    @Override
    public int getCount() {
        return super.getCount() + 1;
    }
}

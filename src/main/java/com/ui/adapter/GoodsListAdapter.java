/*
 * Lists SearchRequest goods with name, code, prices, an image and a tag icon. ViewHolderAdapter's
 * getView creates or reuses a GoodsViewHolder, and bindGoodsItem then writes every field, so no
 * value from a recycled row survives. The original price is drawn struck through next to the
 * current price. The image is loaded with Glide from getImageUrl.
 */
package com.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jlt.common.R;
import com.model.SearchRequest;

import java.util.List;

public class GoodsListAdapter extends ViewHolderAdapter<SearchRequest, Void, GoodsListAdapter.GoodsViewHolder> {


    public GoodsListAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * The child views are looked up once per inflated row and then reused for every position the
     * row shows.
     */
    class GoodsViewHolder extends ViewHolder {
        TextView nameView;
        TextView codeView;
        TextView specView;
        TextView priceView;
        TextView originalPriceView;
        ImageView imageView;
        ImageView tagView;

        public GoodsViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(org.cj.R.id.textView1);
            codeView = (TextView) v.findViewById(R.id.textView2);
            specView = (TextView) v.findViewById(R.id.textView3);
            priceView = (TextView) v.findViewById(R.id.textView4);
            originalPriceView = (TextView) v.findViewById(R.id.textView5);
            imageView = (ImageView) v.findViewById(R.id.imageView1);
            tagView = (ImageView) v.findViewById(R.id.imageView2);
        }

        /**
         * Returns the same rootView as the base method.
         */
        @Override
        public View getRootView() {
            return rootView;
        }
    }


    @Override
    public View createItemView(int position) {
        View v = inflater.inflate(R.layout.item_goods_list, null);
        return v;
    }

    @Override
    public GoodsViewHolder createViewHolder(View v) {
        return createGoodsViewHolder(v);
    }

    public GoodsViewHolder createGoodsViewHolder(View v) {
        return new GoodsViewHolder(v);
    }

    @Override
    public void bindView(GoodsViewHolder holder, int position) {
        bindGoodsItem(holder, position);
    }

    public void bindGoodsItem(GoodsViewHolder holder, int position) {
        // The constructor takes a raw List, so an element that is not a SearchRequest fails at
        // this cast.
        SearchRequest item = (SearchRequest) getItem(position);
        holder.nameView.setText(item.getName());
        holder.codeView.setText(item.getCode());
        holder.specView.setText(item.getCode());
        holder.priceView.setText(item.getCode());

        // The original price text is shown only when the value is non-empty; a recycled row is
        // cleared otherwise.
        if (!TextUtils.isEmpty(item.getOriginalPrice()))
            holder.originalPriceView.setText("\uffe5" + item.getOriginalPrice());
        else
            holder.originalPriceView.setText("");
        // setFlags replaces the whole paint flag set with strike-through alone, which is why
        // antialiasing is switched back on in the next step.
        holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.originalPriceView.getPaint().setAntiAlias(true);

        holder.priceView.setText(item.getPrice());
        // The placeholder stays in place until Glide delivers the image.
        Glide.with(context).load(item.getImageUrl()).placeholder(R.mipmap.net).into(holder.imageView);
        // The tag icon is hidden on every row, recycled or new.
        holder.tagView.setVisibility(View.GONE);

    }
}

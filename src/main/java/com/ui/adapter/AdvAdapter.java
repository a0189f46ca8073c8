/*
 * Shows each Credentials entry as a banner image sized to the full screen width.
 * ViewHolderAdapter's getView calls createItemView to inflate item_adv and wraps the view in an
 * AdvViewHolder. It then calls bindView, which hands off to bindAdvItem. That method sizes the
 * image and starts a Glide load of the string returned by getPassword, with a placeholder and
 * rounded corners.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.config.AppConfig;
import com.jlt.common.R;
import com.model.Credentials;
import com.utils.RoundedCornersTransform;

import java.util.List;

public class AdvAdapter extends ViewHolderAdapter<Credentials, Void, AdvAdapter.AdvViewHolder> {

    public AdvAdapter(Context context, List items) {
        super(context, items);
    }


    public class AdvViewHolder extends ViewHolder {
        ImageView imageView;

        public AdvViewHolder(View v) {
            super(v);
            // The id comes from org.cj.R while the layout comes from com.jlt.common.R; if item_adv
            // has no view with this id, findViewById returns null and binding fails.
            imageView = (ImageView) v.findViewById(org.cj.R.id.imageView);
        }

    }


    @Override
    public View createItemView(int position) {
        View v = inflater.inflate(R.layout.item_adv, null);
        return v;
    }

    @Override
    public AdvViewHolder createViewHolder(View v) {
        return createAdvViewHolder(v);
    }

    public AdvViewHolder createAdvViewHolder(View v) {
        return new AdvViewHolder(v);
    }

    @Override
    public void bindView(AdvViewHolder holder, int position) {
        bindAdvItem(holder, position);
    }

    public void bindAdvItem(AdvViewHolder holder, int position) {
        // The constructor takes a raw List, so this cast is where a list of the wrong element type
        // fails.
        Credentials item = (Credentials) getItem(position);
        // full screen width with a 3:1 aspect ratio
        RelativeLayout.LayoutParams p = ((RelativeLayout.LayoutParams) holder.imageView.getLayoutParams());
        p.width = AppConfig.getInstance().getScreenWidth();
        // Integer division: a 1080-pixel screen gives 1080 by 360, and a 1000-pixel screen gives
        // 1000 by 333.
        p.height = p.width / 3;
        holder.imageView.setLayoutParams(p);
        // The placeholder shows until Glide has fetched and transformed the image.
        Glide.with(context).load(item.getPassword()).placeholder(R.mipmap.net_3_1).transform(new BitmapTransformation[]{new RoundedCornersTransform(context, 5)}).into(holder.imageView);
    }
}

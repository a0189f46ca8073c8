package com.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import v.Widget.library.SliderTypes.BaseSliderView;

/**
 * A banner page: the image fills the slider.
 */
public class BannerSliderView extends BaseSliderView {

    public BannerSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bindClick(view);
        Glide.with(context).load(url).into(view);
        return view;
    }
}

package com.ui.activity.me;

import android.os.Bundle;
import android.widget.ImageView;

import app.MyApplication;

import com.bumptech.glide.Glide;
import com.model.Cart;
import com.jlt.common.R;
import com.ui.activity.BaseActivity;

public class MyQrcode extends BaseActivity {

    ImageView qrImage;

    @Override
    public int getTitleResId() {
        return R.string.my_qrcode;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_qrcode;
    }

    @Override
    public void initView(Bundle b) {
        super.initView(b);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        Cart user = (Cart) MyApplication.getInstance().get(Cart.class.getName());

        qrImage = (ImageView) findViewById(org.cj.R.id.imageView);
        // Passes the cached user's getQrCode value and R.mipmap.net through Glide's chain into
        // qrImage. It requires a Cart stored in MyApplication.
        Glide.with(this).load(user.getQrCode()).placeholder(R.mipmap.net).into(qrImage);
    }
}

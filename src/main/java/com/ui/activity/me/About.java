/*
 * Shows the about screen. initView sets the back icon and fills the version view with the app name
 * followed by the tx_version string formatted with AppConfig's client version. It also makes the
 * button1 text's highlight colour transparent, so pressing it shows no tint, and renders the
 * about_net string into button2 as HTML.
 */
package com.ui.activity.me;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.config.AppConfig;
import com.jlt.common.R;
import com.ui.activity.BaseActivity;

/**
 * 关于界面
 */
public class About extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    public int getTitleResId() {
        return R.string.about;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        ((TextView) findViewById(R.id.version)).setText(getString(org.cj.R.string.app_name) + getString(R.string.tx_version, AppConfig.getInstance().getClientVersion()));
        ((TextView) findViewById(R.id.button1)).setHighlightColor(getResources().getColor(android.R.color.transparent));
        ((TextView) findViewById(R.id.button2)).setText(Html.fromHtml(getString(R.string.about_net)));
    }
}

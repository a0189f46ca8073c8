/*
 * Shows the user protocol page in a web view and lets the user continue only after ticking the
 * agree box. Continuing records acceptance in preferences and moves to Main, while back exits the
 * app.
 */
package com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.MyApplication;

import com.config.AppConfig;
import com.jlt.common.R;

import util.PreferenceStore;

import v.Widget.webview.CustomWebChromeClient;
import v.Widget.webview.CustomWebView;
import v.Widget.webview.CustomWebViewClient;

public class FirstUseProtocol extends BaseActivity  implements CompoundButton.OnCheckedChangeListener {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_first_use;
    }

    CustomWebView webView;

    CheckBox agreeCheckBox;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        agreeCheckBox = (CheckBox) findViewById(org.cj.R.id.checkbox);
        webView  = (CustomWebView) findViewById(org.cj.R.id.webview);

        webView.setWebViewClient(new CustomWebViewClient(this));

        webView.setWebChromeClient(new CustomWebChromeClient(this,webView));

        webView.loadUrl(AppConfig.getInstance().getBaseUrl() + "html/page/gg_user_protocol_1_0.html?sid=&id=1");

        agreeCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public int getTitleResId() {
        return R.string.usr_protocol;
    }

    @Override
    public void onBackPressed() {
        // Back leaves the whole application instead of just closing this screen.
        MyApplication.getInstance().exit();
    }

    public void Click(View view){
        // Stores PROTOCOL as true, the flag isProtocolAccepted reads, then finishes this screen so
        // back from Main does not return here.
        PreferenceStore.getInstance().putBoolean("PROTOCOL",true);
        startActivity(new Intent(this,Main.class));
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // button1 is enabled only while the agree box is ticked.
        findViewById(R.id.button1).setEnabled(isChecked);

    }
}

/*
 * Shows an agreement page in a WebView and, when the user enters a name and agrees, sends it as an
 * OpenInfoRequest. On success it stores the returned id on openInfo and adds openInfo to the
 * application-wide Cart. It then opens OpenSAA with openInfo, asks Main to switch its wealth tab,
 * and closes.
 */
package com.ui.activity.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.MyApplication;
import app.Activity.ActivityRef;

import com.api.request.OpenInfoRequest;
import com.config.AppConfig;
import com.jlt.common.R;
import com.model.Cart;
import com.model.Settings;
import com.model.UserInfoBase;
import com.ui.activity.BaseActivity;
import com.ui.activity.Main;

import net.http.base.ApiResponse;

import v.Widget.webview.CustomWebView;

public class OpenExplain extends BaseActivity {

	WebView webView;
	LinearLayout container;
	EditText inputView;
	int type;
	/**
	 * Only type 1 fills this, with a new Settings; Click and onRequestSuccess both use it.
	 */
	UserInfoBase openInfo = null;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_wealth_open_explain;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		// The type comes from an int extra keyed by this class's name, default 1. It indexes the
		// ktsms array from 0, so type 1 takes the first entry.
		type = getIntent().getIntExtra(getClass().getName(), 1);
		Button button = (Button) findViewById(R.id.button);
		String[] buttonTexts = getResources().getStringArray(R.array.ktsms);
		button.setText(buttonTexts[type - 1]);

		webView = new CustomWebView(this);
		container = (LinearLayout) findViewById(R.id.container);
		inputView = (EditText) findViewById(R.id.editText1);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Height 0 with weight 1 lets the WebView take the container's space left over by the
		// other children; index 0 places it first.
		lp.height = 0;
		lp.weight = 1;
		container.addView(webView, 0, lp);

		switch (type) {
		case 1:
			// 开通商户
			openInfo = new Settings();
			setTitle(R.string.spktxysm);
			inputView.setHint(R.string.INPUT_SHOP_NAME);
			break;
		default:
			break;
		}
		webView.loadUrl(AppConfig.getInstance().getBaseUrl()
				+ "html/page/gg_user_protocol_1_0.html" + "?sid="
				+ AppConfig.getInstance().getSid() + "&id=" + "10");
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		container.removeView(webView);
		webView = null;
		super.onDestroy();
	}

	public void Click(View v) {
		switch (v.getId()) {
		case R.id.button:
			// 同意条约
			if (TextUtils.isEmpty(inputView.getText().toString())) {
				showToastResLong(R.string.NEED_NAME, false);
			} else {
				openInfo.setName(inputView.getText().toString());
				// This screen sends "1" as the second argument, where OpenSAA sends "2" with the
				// same object.
				startRequest(
						new OpenInfoRequest(openInfo, "1",""),
						null, 0);
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onRequestSuccess(ApiResponse response) {
		// The cart is read before super.onRequestSuccess and written back under the same key after
		// the new entry is added.
		Cart cart = (Cart) MyApplication.getInstance().get(
				Cart.class.getName());
		super.onRequestSuccess(response);
		// Casts without checking, since OpenInfoRequest is the only request Click starts here.
		openInfo.setOpenId(((OpenInfoRequest) response).getResult());
		openInfo.setLoggedIn(true);
		switch (type) {
		case 1:
			cart.getItems().add((Settings) openInfo);
			break;

		default:
			break;
		}
		MyApplication.getInstance().put(Cart.class.getName(), cart);
		startActivity(new Intent(this, OpenSAA.class).putExtra(
				UserInfoBase.class.getName(), openInfo));

		ActivityRef activityRef = MyApplication.getInstance().getActivity(
				Main.class.getName());
		// Main is told to switch tabs only when it is registered with the application.
		if (activityRef != null)
			((Main) activityRef).sendToWealthTab(1, null);
		exitActivity();
	}
}

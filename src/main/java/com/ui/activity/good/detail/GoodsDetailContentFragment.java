/*
 * Shows a goods detail web page inside a fragment hosted by GoodsDetail. Once the view exists,
 * onViewCreated sets up the WebView with JavaScript, its clients and a JsBridge registered under
 * the name "ANY", then calls loadPage. loadPage builds the address from the base URL, the session
 * values, the host's goods id and op, and records it in StateStore.
 */
package com.ui.activity.good.detail;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.fragment.BaseFragment;
import com.config.AppConfig;
import util.state.StateStore;
import com.ui.activity.BaseActivity;
import com.ui.activity.good.GoodsDetail;
import com.ui.activity.good.JsBridge;

import org.cj.R;

import v.Widget.webview.CustomWebChromeClient;
import v.Widget.webview.CustomWebView;

public class GoodsDetailContentFragment extends BaseFragment {
	boolean loaded = false;
	/**
	 * Page variant sent as the op query parameter; it is 1 unless the second constructor sets
	 * another value.
	 */
	int op = 1;
	@SuppressLint("ValidFragment")
	public GoodsDetailContentFragment() {
	}

	@SuppressLint("ValidFragment")
	public GoodsDetailContentFragment(int op) {
		this.op = op;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_goodsdetail_content, container, false);
	}

	CustomWebView webView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		webView = (CustomWebView) view.findViewById(R.id.webview);
		webView.setWebViewClient(new ContentWebViewClient());
		webView.setWebChromeClient(new CustomWebChromeClient((BaseActivity) getActivity(), webView));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.addJavascriptInterface(new JsBridge(getActivity()), "ANY");
		loaded = true;
		loadPage(op);
	}

	private class ContentWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links with the same origin as the base URL load in this WebView; any other link goes
			// to an external app through ACTION_VIEW and is dropped if no app can open it.
			// Returning true in both cases keeps the WebView from loading the link itself.
			if (AppConfig.getInstance().isSameOriginAsBase(url)) {
				view.loadUrl(url);
				return true;
			}
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// no application can handle this link
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			((CustomWebView) view).onLoadFinished();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * This callback and onPageFinished tell the CustomWebView when each page starts and
		 * finishes loading.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			((CustomWebView) view).onLoadStarted();
			super.onPageStarted(view, url, favicon);
		}

	}

	public String buildQuery() {
		String url = "";
		// The host activity must be a GoodsDetail with its goods set. Example result:
		// sid=S&c_s=C&goods_id=42&op=1.
		url += "sid=" + AppConfig.getInstance().getSid() + "&c_s=" + AppConfig.getInstance().getCs() + "&goods_id="+ ((GoodsDetail) getActivity()).getGoods().getGoodsId() +"&op=" + op;
		return url;
	}

	public void loadPage(int op) {
		// Before onViewCreated there is no WebView yet, so a call does nothing.
		if (webView != null) {
			String url = AppConfig.getInstance().getBaseUrl() + "html/page/yh_user_goods_infoweb_1_0.html?" + buildQuery();
			webView.loadUrl(url);
			StateStore.getInstance().setCurrentUrl(url);
		}
	}
}

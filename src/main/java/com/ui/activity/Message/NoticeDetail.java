/*
 * Shows one record from a serialized list in a WebView added at runtime, and lets horizontal
 * flings step through the list. initView reads the list and the starting index from the intent,
 * loads the page built from the current record, and exposes JsBridge to page script as "JLT".
 * dispatchTouchEvent gives every touch to the gesture detector first, and a handled fling reloads
 * the WebView for the new index. onDestroy detaches and destroys the WebView.
 */
package com.ui.activity.Message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.config.AppConfig;
import com.jlt.common.R;
import com.model.OrderRecord;
import com.ui.activity.BaseActivity;

import java.util.ArrayList;

import v.Widget.webview.CustomWebChromeClient;
import v.Widget.webview.CustomWebView;
import v.Widget.webview.CustomWebViewClient;

public class NoticeDetail extends BaseActivity { 

	CustomWebView webView;

	LinearLayout parentLayout;

	int currentIndex;

	GestureDetector gestureDetector;
	
	ArrayList<OrderRecord> notices = new ArrayList<OrderRecord>();

	@Override
	public int getTitleResId() {
		return R.string.ggxq;
	}

	@SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		notices=(ArrayList<OrderRecord>) getIntent().getSerializableExtra(OrderRecord.class.getName());
		currentIndex=getIntent().getIntExtra(NoticeDetail.class.getName(), 0);
		webView = new CustomWebView(this);
		parentLayout = (LinearLayout) findViewById(R.id.parent);
		// In a vertical LinearLayout, a height of 0 with weight 1 gives the WebView the space the
		// other children leave.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		lp.weight = 1.0f;
		parentLayout.addView(webView, lp);
		webView.setWebViewClient(new CustomWebViewClient(this));
		webView.setWebChromeClient(new CustomWebChromeClient(this, webView));
 		webView.loadUrl(buildUrl());
		// Page script reaches these methods as JLT.ReturnBack() and JLT.CallTel(number).
		webView.addJavascriptInterface(new JsBridge(), "JLT");
		gestureDetector = new GestureDetector(this, new FlingListener());
	}

	String buildUrl() {
 		OrderRecord notice = notices.get(currentIndex); 
		String url = "";
		// The status picks the page. 2 builds the ad info page with the ad type and ad id, and 3
		// builds the goods info page with remark as the id and an empty sid. Any other status
		// leaves url empty, so the base plus "html/page/" is loaded.
		switch (notice.getStatus()) {
		case 2:
			url = "yh_advinfo_1_0.html?type=" + notice.getAdvType() + "&adv_id=" + notice.getAdvId();
			break;
		case 3: 
			url ="yh_sp_info_1_0.html?id="+notice.getRemark()+"&sid=";
			break;  
		}  
		return AppConfig.getInstance().getBaseUrl() + "html/page/" + url;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch the detector consumes, which is a handled fling, never reaches the WebView. All
		// other touches go to super.
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	// Horizontal swipes switch to the next or previous notice, wrapping around
	class FlingListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result;
			// The fling is passed on when vertical travel exceeds horizontal travel, or when
			// horizontal travel is under 20 pixels (for example, a 15-pixel sideways swipe).
			if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX()) || Math.abs(e1.getX() - e2.getX()) < 20) {
				return super.onFling(e1, e2, velocityX, velocityY);
			}

			// A right-to-left swipe (start x greater than end x) advances, and a left-to-right
			// swipe goes back. Example with 3 records: a right-to-left swipe at index 2 gives 3,
			// which wraps to 0.
			if (e1.getX() - e2.getX() > 0) {
				currentIndex++;
			}
			if (e1.getX() - e2.getX() < 0) {
				currentIndex--;
			}
			if (currentIndex < 0) {
				currentIndex = notices.size() - 1;
			}
			if (currentIndex >= notices.size()) {
				currentIndex = 0;
			}
			// With an empty list, the index becomes size-1, which is -1, fails this check, and the
			// fling goes to super.
			if (currentIndex >= 0 && currentIndex <= notices.size() - 1) {
				webView.loadUrl(buildUrl());
				result = true;
			} else {
				result = super.onFling(e1, e2, velocityX, velocityY);
			}

			return result;
		}

	}

	@Override
	protected void onDestroy() {
		// Detaches the WebView from the layout before destroy(), then drops the field's reference.
		ViewGroup parent= (ViewGroup) webView.getParent();
		parent.removeView(webView);
		webView.destroy();
		webView = null;
		super.onDestroy();
	}
	
	public class JsBridge {

		@JavascriptInterface
		public void ReturnBack() {
			exitActivity();
		}

		@JavascriptInterface
		public void CallTel(String tel) {
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call
			// itself.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", tel, null)));
		}

	}
}

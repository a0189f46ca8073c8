/*
 * Shows a server HTML page in a web view, choosing the page from an integer index passed in the
 * intent, and for order pages adds a native button bar to cancel, pay, confirm receipt or delete.
 * initView reads the extras, sets the title from a string array by the same index and wires
 * pull-to-refresh and the web clients. It then either loads buildUrl directly or, when the record
 * is a ResultPage, first requests fresh order info and loads the page in onRequestSuccess.
 * buildUrl maps the index to a page and query, records the full URL in StateStore and, for indexes
 * 64 and 65, rebuilds the bar under rootView. Order operations report back through
 * onRequestSuccess, which finishes the screen or reloads, and a JsBridge named JLT lets page
 * script go back, dial, open goods, open links and show toasts.
 */
package com.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.config.AppConfig;
import com.jlt.common.R;
import com.model.OrderRecord;
import com.model.ResultPage;
import com.model.Settings;
import com.g.a.order.ShopCustomOrderInfo;
import com.g.a.order.ShopOrderOp;
import com.ui.activity.good.GoodsDetail;
import com.ui.activity.v132.OrderPay;

import net.http.base.ApiResponse;
import lib.track.core.EventTracker;

import org.cj.layout.PullToRefreshLayout;
import org.cj.model.OrderDetail;

import tools.DialogManager;
import util.ImageUtil;
import util.SignUtil;
import tools.ToastManager;
import util.state.StateStore;

import v.Widget.webview.CustomWebChromeClient;
import v.Widget.webview.CustomWebView;
import v.Widget.webview.CustomWebViewClient;

public class IBrower extends BaseActivity implements PullToRefreshLayout.OnHeaderRefreshListener {


	CustomWebView webView;

	/**
	 * Selects both the title in R.array.browers and the page in buildUrl, so it must be a valid
	 * index into that array; 2, 64 and 71 also change behaviour elsewhere.
	 */
	int browserIndex;

	/**
	 * Record for the page; most buildUrl cases call getId() on it, so those indexes need it
	 * non-null, and cases 0, 64 and 65 cast it to OrderRecord or ResultPage.
	 */
	OrderDetail item;

	String date = "";

	LinearLayout rootView;
	PullToRefreshLayout pullLayout;
	int memberKey;
	Settings payload;
	/**
	 * Set only for index 71, where buildUrl returns it unchanged.
	 */
	String pageUrl = "";

	@Override
	public int getLayoutResId() {
		return R.layout.activity_brower;
	}

	@Override
	protected void onDestroy() {
		((ViewGroup) webView.getParent()).removeView(webView);
		webView.destroy();
		webView = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		exitActivity();
	}

	@Override
	public void exitActivity() {
		// Stored before navigating, so the flag reflects the history as it was when back was
		// pressed.
		StateStore.getInstance().setCanGoBack(webView.canGoBack());
		// Back steps through web history first and closes only when none is left; for index 64 the
		// history is cleared on every visit, so back closes at once.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.exitActivity();

		}
	}


	/**
	 * Rebuilds the URL rather than reloading the web view, so a changed item, such as a status set
	 * to 4, yields a new page and, for index 64, a new bar.
	 */
	public void reload() {
		loadCurrentUrl();
	}


	public void loadCurrentUrl() {
		webView.loadUrl(buildUrl());
	}

	@SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
	@Override
	public void initView(Bundle savedInstanceState) {
		// Read before super.initView; the key is the class's simple name and the default 0 selects
		// the ad or notice page, which casts item to OrderRecord.
		browserIndex = getIntent().getIntExtra(IBrower.class.getSimpleName(), 0);
		super.initView(savedInstanceState);
		setTitleText(getResources().getStringArray(R.array.browers)[browserIndex]);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		item = (OrderDetail) getIntent().getSerializableExtra(OrderDetail.class.getSimpleName());
		payload = (Settings) getIntent().getSerializableExtra(Settings.class.getName());
		// Only index 71 takes a URL from the caller.
		if (browserIndex == 71) {
			pageUrl = getIntent().getStringExtra("index");
		}
		date = getIntent().getStringExtra("date");
		memberKey = getIntent().getIntExtra("memberkey", 0);
		webView = (CustomWebView) findViewById(org.cj.R.id.webview);
		rootView = (LinearLayout) findViewById(R.id.root_view);
		pullLayout = (PullToRefreshLayout) findViewById(R.id.pull);
		// Only the header refresh is enabled; pulling up to load more stays off.
		pullLayout.setPullLoadMore(false);
		pullLayout.setPullToRefresh(true);
		pullLayout.setOnHeaderRefreshListener(this);
		webView.setWebViewClient(new CustomWebViewClient(this) {
			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				// Clearing history on each recorded visit keeps the order page from building a
				// back stack, so exitActivity leaves the screen directly.
				if (browserIndex == 64) {
					webView.clearHistory();
				}
			}
		});
		webView.setWebChromeClient(new CustomWebChromeClient(this, webView));
		if (null != item) {
			// Set before any request so tracked events carry this record's id.
			EventTracker.getInstance().setCurrentId(item.getId());
		}

		createImageDialog();

		if (null != item && item instanceof ResultPage) {
			// orders are refreshed from the server first; the page is loaded once the result arrives
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startRequest(new ShopCustomOrderInfo((ResultPage) item), null, 0);
				}
			}, 50);
		} else {

			webView.loadUrl(buildUrl());
		}
		// Page script reaches the JsBridge methods under the name JLT.
		webView.addJavascriptInterface(new JsBridge(), "JLT");

	}

	@Override
	public void onHeaderRefresh(PullToRefreshLayout view) {
		// Reloads whatever URL the web view is on, not buildUrl, so in-page navigation is kept and
		// the order bar is not rebuilt; the spinner is dismissed at once, not when the page
		// finishes.
		webView.loadUrl(webView.getUrl());
		pullLayout.finishHeaderRefresh();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reuses the existing web view; only the index, item and, for 71, pageUrl are re-read, and
		// item becomes null if the new intent carries none.
		browserIndex = intent.getIntExtra(IBrower.class.getSimpleName(), 0);
		item = (OrderDetail) intent.getSerializableExtra(OrderDetail.class.getSimpleName());
		if (browserIndex == 71) {
			pageUrl = intent.getStringExtra("index");
		}
		setTitleText(getResources().getStringArray(R.array.browers)[browserIndex]);
		// Unlike initView, a ResultPage item is not refreshed from the server first.
		webView.loadUrl(buildUrl());
	}

	@Override
	public void onRequestError(ApiResponse response, Throwable error) {
		super.onRequestError(response, error);
		// Only a failed order-info refresh gets this dialog; confirming goes through exitActivity,
		// which steps back in web history when there is any.
		if (response instanceof ShopCustomOrderInfo) {
			DialogManager.getInstance().showConfirmDialog(getString(R.string.tishi), getString(R.string.retry_later), this,
					new DialogManager.ConfirmListener() {
						@Override
						public void onCancel() {

						}

						@Override
						public void onConfirm() {
							exitActivity();
						}
					}, false);
		}
	}

	@Override
	public void onRequestSuccess(ApiResponse response) {
		super.onRequestSuccess(response);
		// Op codes come from OrderButtonListener: 1 cancel with a reason, 2 delete, 3 confirm
		// receipt; the result is marked OK first so the caller learns the order changed.
		if (response instanceof ShopOrderOp) {
			setResult(RESULT_OK);
			switch (((ShopOrderOp) response).getOp()) {
				case 1:
					showToastResLong(R.string.CANCLE_SUCCESS, true);
					finish();
					break;
				case 2:
					showToastResLong(R.string.DEL_SUCCESS, true);
					finish();
					break;
				case 3:
					showToastResLong(R.string.SH_SUCCESS, true);
					((ResultPage) item).setStatus(4);
					reload();
					break;
			}
		}
		if (response instanceof ShopCustomOrderInfo) {
			// Replaces item with the server's order before loading, so the case-64 bar is built
			// from the current status.
			item = ((ShopCustomOrderInfo) response).getOrder();
			webView.loadUrl(buildUrl());
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For index 2 any returned data makes the page run its doReload function, and the result
		// is then handed to the web view.
		if (browserIndex == 2) {
			if (null != data) {
				webView.loadUrl("javascript:doReload()");
			}
			webView.handleActivityResult(
					requestCode, resultCode, data);
		} else if (null != item && item instanceof ResultPage) {
			startRequest(new ShopCustomOrderInfo((ResultPage) item), null, 0);
		} else {
			switch (requestCode) {
				// Compresses the image at the inherited imagePath to within 1200 by 1200.
				case 2:
					imagePath = ImageUtil.compress(imagePath, 1200,
							1200);
					break;
				case 4:
					// Request 4 uses the returned content Uri and is skipped when no data came
					// back.
					if (data != null) {
						imagePath = ImageUtil.compress(this, data.getData(),
								1200, 1200);
					}
					break;
			}
		}
	}

	/**
	 * Handles the two visible buttons of the bar built in buildUrl case 64; each button gets its
	 * own instance.
	 */
	class OrderButtonListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Choosing a reason dismisses the dialog and sends op 1 with that reason's text;
				// an unknown radio id returns without a request.
				case R.id.button2:
					View contentView = LayoutInflater.from(IBrower.this).inflate(
							R.layout.view_cancle, null);
					DialogManager.getInstance().showViewDialog(IBrower.this, contentView);
					((RadioGroup) contentView.findViewById(R.id.radioGroup))
							.setOnCheckedChangeListener(new OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(RadioGroup group, int checkedId) {
									DialogManager.getInstance().dismiss();
									int text = R.string.cancle_other;
									switch (checkedId) {
										case R.id.radioButton1:
											text = R.string.cancle_buy;
											break;
										case R.id.radioButton2:
											text = R.string.cancle_error;
											break;
										case R.id.radioButton3:
											text = R.string.cancle_goods;
											break;
										case R.id.radioButton4:
											text = R.string.cancle_other;
											break;
										default:
											return;
									}
									startRequest(new ShopOrderOp((ResultPage) item, 1, getString(text)),
											null, 0);
								}
							});
					break;
				case R.id.button3: {
					// The action depends on status: 1 opens the pay screen for result 255, 3 asks
					// to confirm receipt (op 3), 5 asks to delete (op 2); any other status does
					// nothing.
					final ResultPage order = (ResultPage) item;
					switch (order.getStatus()) {
						case 1: {
							// Marks the result OK before the pay screen opens, whatever the
							// payment outcome.
							setResult(RESULT_OK);
							startActivityForResult(new Intent(IBrower.this, OrderPay.class)
									.putExtra(ResultPage.class.getName(), item), 255);
							return;
						}
						case 3:
						case 5: {
							DialogManager.getInstance().showConfirmDialog(getString(R.string.tishi),
									getString(order.getStatus() == 3 ? R.string.confirm_receipt : R.string.confirm_del_this_order), IBrower.this,
									new DialogManager.ConfirmListener() {
										@Override
										public void onCancel() {

										}

										@Override
										public void onConfirm() {
											startRequest(
													new ShopOrderOp(order, order.getStatus() == 3 ? 3 : 2,
															null), null, 0);
										}
									}, true);
							return;

						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Returns base URL + "html/page/" + a page chosen by browserIndex; for example index 12 with
	 * sid "abc" and item id 7 gives base +
	 * "html/page/yh_sp_zh_jf_jy_1_0.html?sid=abc&id=7&type=1". It also sets the tracker id, the
	 * title for index 0 and the bar for 64 and 65.
	 */
	String buildUrl() {
		if (null != item) {
			EventTracker.getInstance().setCurrentId(item.getId());
		}
		String url = "";
		String sid = AppConfig.getInstance().getSid();
		// An index with no case leaves url empty, so the result is just base + "html/page/", the
		// same as case 57.
		switch (browserIndex) {
			// Cases that read item.getId() throw if item is null.
			case 11:
				url = "yh_sp_zh_fwf_jy_1_0.html?sid=" + sid + "&sp=" + item.getId();
				break;
			case 12:
				url = "yh_sp_zh_jf_jy_1_0.html?sid=" + sid + "&id=" + item.getId() + "&type=1";
				break;
			case 13:
				url = "yh_sp_zh_gwb_jy_1_0.html?sid=" + sid + "&id=" + item.getId() + "&op=1";
				break;
			case 14:
				url = "yh_sp_zh_jysj_1_0.html?sid=" + sid + "&sp=" + item.getId() + "&op=1";
				break;
			case 15:
				url = "yh_sp_zh_hk_jy_1_0.html?sid=" + sid + "&sp=" + item.getId();
				break;
			case 19:
				url = "yh_sp_zh_gwb_jy_1_0.html?sid=" + sid + "&id=" + item.getId() + "&op=2";
				break;
			case 20:
				url = "yh_sp_zh_jysj_1_0.html?sid=" + sid + "&sp=" + item.getId() + "&op=2";
				break;
			case 21:
				url = "yh_sp_sinfo_1_0.html?sid=" + sid + "&id=" + item.getId();
				break;

			case 22:
				url = "yh_sp_zh_gwb_jy_1_0.html?sid=" + sid + "&id=" + item.getId() + "&op=3";
				break;
			case 23:
				url = "yh_sp_zh_jysj_1_0.html?sid=" + sid + "&sp=" + item.getId() + "&op=3";
				break;
			case 24:
				url = "yh_daili_sinfo_1_0.html?sid=" + sid + "&id=" + item.getId();
				break;
			case 28:
				url = "gg_user_protocol_1_0.html?sid=" + sid + "&id=1";
				break;
			case 26:
				url = "gg_user_protocol_1_0.html?sid=" + sid + "&id=2";
				break;
			case 29:
				url = "gg_user_protocol_1_0.html?sid=" + sid + "&id=3";
				break;
			case 27:
				url = "gg_user_protocol_1_0.html?sid=" + sid + "&id=4";
				break;
			case 30:
				url = "gg_user_protocol_1_0.html?sid=" + sid + "&id=5";
				break;
			case 7:
				url = "yh_law_1_0.html?sid=" + sid;
				break;
			case 31:
				url = "gg_user_protocol_1_0.html?sid=" + sid + "&id=9";
				break;
			case 32:
				url = "gg_user_protocol_1_0.html?sid=" + sid + "&id=15";
				break;
			case 33:
				url = "gg_user_protocol_1_0.html?sid=" + sid + "&id=8";
				break;
			case 25:
				url = "gg_user_protocol_1_0.html?sid=" + sid + "&id=13";
				break;
			case 3:
				url = "yh_user_service_1_0.html?sid=" + sid + "&id=1";
				break;
			case 1:
				url = "gg_user_protocol_1_0.html?sid=" + sid + "&id=1";
				break;
			case 2:
				url = "yh_ts_list_1_0.html?sid=" + sid;
				break;
			case 5:
				url = "gg_user_protocol_1_0.html?sid=" + sid + "&id=15";
				break;
			case 6:
				url = "public_user_protocol_1_0.html?sid=" + sid + "&id=2";
				break;
			case 4:
				url = "yh_messageinfo_1_0.html?sid=" + sid + "&id=" + item.getId();
				break;
			case 10: {
				url = "yh_sp_dj_1_0.html?id=" + item.getId() + "&sid=" + sid;
			}
			break;
			case 72: {
				url = "yh_sp_dj_jf_jy_1_0.html?id=" + "" + "&sid=" + sid + "&c_s=" + AppConfig.getInstance().getCs();
			}
			break;
			case 34: {
				url = "yh_sp_info_1_0.html?id=" + item.getId() + "&sid=" + sid;
			}
			break;

			case 16:
				url = "yh_sp_ewm_1_0.html?sid=" + AppConfig.getInstance().getSid() + "&id=" + item.getId();
				break;
			case 17:
				url = "yh_daili_ewm_1_0.html?sid=" + AppConfig.getInstance().getSid() + "&id=" + item.getId();
				break;
			case 18:
				url = "yh_quyu_ewm_1_0.html?sid=" + AppConfig.getInstance().getSid() + "&id=" + item.getId();
				break;

			case 36:
				url = "yh_qd_jy_1_0.html?sid=" + sid;
				break;
			case 41: {
				// Returns an absolute URL early, skipping the page prefix and the StateStore
				// update; case 71 does the same with pageUrl.
				return "http://www.shop.example";
			}
			case 71:
				return pageUrl;
			case 37:
				url = "yh_sp_zh_jf_jy_1_0.html?sid=" + sid + "&id=" + "" + "&type=3";
				break;
			case 38:
				url = "yh_lq_xs_jy_1_0.html?sid=" + sid;
				break;

			case 39:
				url = "yh_lq_xx_jy_1_0.html?sid=" + sid;
				break;
			case 63:
				url = "yh_user_buyinfos_1_0.html?sid=" + sid + "&c_s=" + AppConfig.getInstance().getCs();
				break;
			case 46:
				url = "yh_bb_xy_level_1_0.html?sid=" + sid + "&id=" + item.getId();
				break;
			case 55:
				url = "gg_user_protocol_1_0.html?sid=" + sid + "&id=16";
				break;
			case 74: {
				url = "yh_dl_jy_1_0.html?sid=" + sid;
				break;
			}

			case 73: {
				url = "yh_fr_jy_1_0.html?sid=" + sid;
				break;
			}
			case 45: {
				// Adds a timestamp, a random key rounded into 1000..9999 and a checksum signed
				// over sid, id, c_s, time and r_key concatenated in that order.
				long time = System.currentTimeMillis();
				long r_key = Math.round(Math.random() * 8999 + 1000);
				url = "yh_sp_zh_fwf_zz_1_0.html?id=" + item.getId() + "&sid=" + sid + "&c_s=" + AppConfig.getInstance().getCs()
						+ "&time=" + time + "&r_key=" + r_key + "&checksum="
						+ SignUtil.sign(
						sid + item.getId() + AppConfig.getInstance().getCs() + time + r_key,
						"YOUR_CHECKSUM_KEY");

				break;
			}

			case 69: {
				url = "yh_user_myercode_1_0.html?sid=" + sid + "&c_s=" + AppConfig.getInstance().getCs();
				break;
			}
			case 56: {
				url = "yh_fwtjsj_list_1_0.html?sid=" + sid;
				break;
			}

			case 48: {
				url = "yh_last_rate_1_0.html?sp_id=" + item.getId() + "&sid=" + sid + "&type=2";
				break;
			}
			case 49: {
				url = "yh_zone_rate_1_0.html?sp_id=" + item.getId() + "&sid=" + sid + "&type=2";
				break;
			}
			case 50: {
				url = "yh_person_rate_1_0.html?sp_id=" + item.getId() + "&sid=" + sid + "&type=2";
				break;
			}
			case 51: {
				url = "yh_last_rate_1_0.html?sp_id=" + "" + "&sid=" + sid + "&type=1";
				break;
			}
			case 52: {
				url = "yh_zone_rate_1_0.html?sp_id=" + "" + "&sid=" + sid + "&type=1";
				break;
			}
			case 53: {
				url = "yh_person_rate_1_0.html?sp_id=" + "" + "&sid=" + sid + "&type=1";
				break;
			}
			case 54: {
				url = "yh_fwb_jilu_list_1_0.html?sid=" + sid;
				break;
			}
			case 67: {
				url = "gg_user_protocol_1_0.html?sid=" + sid + "&id=23";
				break;
			}
			case 68: {
				url = "gg_user_protocol_1_0.html?sid=" + sid + "&id=22";
				break;
			}
			case 57:
				url = "";
				break;
			case 70: //开通收费
				url = "yh_user_kaitongfee_1_0.html?sid=" + sid + "&c_s=" + AppConfig.getInstance().getCs() + "&sp_id=" + item.getId();
				break;
			case 0: // 广告公告
				// Status 1 gives the ad title, any other the notice title; the same status goes
				// into the type parameter, and this URL carries no sid.
				OrderRecord order = (OrderRecord) item;
				setTitle(order.getStatus() == 1 ? R.string.adv_detail : R.string.notice_detail);
				url = "yh_advinfo_1_0.html?type=" + order.getStatus() + "&adv_id=" + order.getId();
				break;
			case 64: {
				// Child 1 is the bar added on an earlier call; removing it first keeps at most one
				// bar across reloads.
				if (rootView.getChildCount() > 1) rootView.removeViewAt(1);
				View buttonBar = null;
				ResultPage order1 = (ResultPage) item;
				switch (order1.getStatus()) {
					case 1:
						buttonBar = getLayoutInflater().inflate(
								R.layout.view_order_bar, null);
						((Button) buttonBar.findViewById(R.id.button2))
								.setText(R.string.SHOP_ORDER_CANCEL);
						((Button) buttonBar.findViewById(R.id.button3))
								.setText(R.string.pay);
						// An overdue unpaid order keeps the cancel button but hides pay.
						if (order1.isOverdue()) {
							buttonBar.findViewById(R.id.button3).setVisibility(
									View.GONE);
						}
						break;
					// Status 2 and statuses without a case get no bar.
					case 2:
						break;
					case 3:
						buttonBar = getLayoutInflater().inflate(
								R.layout.view_order_bar, null);
						buttonBar.findViewById(R.id.button2).setVisibility(
								View.INVISIBLE);
						((Button) buttonBar.findViewById(R.id.button3))
								.setText(R.string.confirm_sh);
						break;
					case 5:
						buttonBar = getLayoutInflater().inflate(
								R.layout.view_order_bar, null);
						buttonBar.findViewById(R.id.button2).setVisibility(
								View.INVISIBLE);
						((Button) buttonBar.findViewById(R.id.button3))
								.setText(R.string.MyOrder_05_02);
						break;
				}
				if (null != buttonBar) {
					buttonBar.findViewById(R.id.button2).setOnClickListener(
							new OrderButtonListener());
					buttonBar.findViewById(R.id.button3).setOnClickListener(
							new OrderButtonListener());
					// Buttons 1 and 4 are INVISIBLE rather than GONE, so they still take up space
					// in the layout.
					buttonBar.findViewById(R.id.button4).setVisibility(
							View.INVISIBLE);
					buttonBar.findViewById(R.id.button1).setVisibility(
							View.INVISIBLE);
					LinearLayout.LayoutParams lp = new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					rootView.addView(buttonBar, lp);
				}
				url = "yh_user_orderinfo_1_0.html?sid=" + sid + "&c_s=" + AppConfig.getInstance().getCs() + "&order_id=" + item.getId();
				break;
			}
			case 65: // 选择支付方式
				// The pay-choice page drops any order bar left from case 64.
				if (rootView.getChildCount() > 1) rootView.removeViewAt(1);
				url = "yh_paychoose_1_0.html?sid=" + sid + "&c_s=" + AppConfig.getInstance().getCs() + "&order_id=" + item.getId();
				break;
			case 66:
				url = "yh_sp_zh_dhb_jy_1_0.html?sid=" + sid + "&c_s=" + AppConfig.getInstance().getCs() + "&type=4";
				break;
		}

		// Records the full URL built here; the early returns for 41 and 71 skip this.
		StateStore.getInstance().setCurrentUrl(AppConfig.getInstance().getBaseUrl() + "html/page/" + url);

		return AppConfig.getInstance().getBaseUrl() + "html/page/" + url;
	}

	/**
	 * Methods are called from page script off the UI thread, so those that touch views or finish
	 * the screen post to runOnUiThread.
	 */
	public class JsBridge {
		@SuppressWarnings("deprecation")
		@JavascriptInterface
		public void ReturnBack() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					exitActivity();
				}
			});
		}

		@JavascriptInterface
		public void CallTel(String tel) {
			// The dialer shows the number; the user places the call.
			startActivity(new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + tel)));
		}

		@JavascriptInterface
		public void goodsdetail(String goodId) {
			startActivity(new Intent(IBrower.this, GoodsDetail.class)
					.putExtra("goods_id", goodId));
		}

		@JavascriptInterface
		public void openWeb(final String url) {
			// Posted to the UI thread because loadUrl on the web view must run there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only the app's own host gets a page with this bridge; other addresses open outside.
					if (AppConfig.getInstance().isSameOriginAsBase(url)) {
						webView.loadUrl(url);
					} else {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							// no application can handle this link
						}
					}
				}
			});
		}

		@JavascriptInterface
		public void onMessageReceived(final String message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastManager.getInstance().show(IBrower.this, message);
				}
			});

		}
	}

}

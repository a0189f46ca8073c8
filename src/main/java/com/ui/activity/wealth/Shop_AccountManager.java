/*
 * Requests SpAccountInfo for the Settings shop passed in the intent. On success it takes the
 * server's shop and fills the balance and total labels. Each of the two buttons opens IBrower with
 * the shop under OrderDetail's simple name and a page code, 14 or 15.
 */
package com.ui.activity.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.api.request.SpAccountInfo;
import com.jlt.common.R;
import com.model.Settings;
import com.ui.activity.BaseActivity;
import com.ui.activity.IBrower;

import net.http.base.ApiResponse;

import org.cj.model.OrderDetail;

/**
 * A shop's payment account: its balance and total, and the pages of its records.
 */
public class Shop_AccountManager extends BaseActivity {

	Settings shop;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_wealth_shop_account;
	}

	@Override
	public int getTitleResId() {
		return R.string.hkzh;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		// The intent must carry a Settings under its class name; the request below is built from
		// it.
		shop = (Settings) getIntent().getSerializableExtra(Settings.class.getName());
		startRequest(new SpAccountInfo(shop), null, 0);
	}

	public void Click(View v) {
		switch (v.getId()) {
		case R.id.index1:
			// the shop's payment records
			startActivity(new Intent(this, IBrower.class).putExtra(OrderDetail.class.getSimpleName(), shop)
					.putExtra(IBrower.class.getSimpleName(), 14));
			break;
		case R.id.index2:
			// The same browser screen as the records, told apart only by the page code 15.
			startActivity(new Intent(this, IBrower.class).putExtra(OrderDetail.class.getSimpleName(), shop)
					.putExtra(IBrower.class.getSimpleName(), 15));
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSuccess(ApiResponse response) {
		super.onRequestSuccess(response);
		if (response instanceof SpAccountInfo) {
			// Replaces the intent's shop, so button taps after the response pass the server's
			// record; taps before it pass the intent's.
			shop = ((SpAccountInfo) response).getShop();
			((TextView) findViewById(R.id.textView1)).setText(getString(R.string.hkye_1_s, shop.getPaymentBalance()));
			((TextView) findViewById(R.id.textView2)).setText(getString(R.string.hkze_1_s, shop.getPaymentTotal()));
		}
	}
}

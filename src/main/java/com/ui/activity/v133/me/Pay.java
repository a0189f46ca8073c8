/*
 * Lets the user pay a shop offline from their exchange-coin balance. The user types or scans a
 * shop code, the shop is looked up, and the amount and password are checked before a PayRequest is
 * sent. Typing in the code field is debounced through onTextChanged and run, which start a
 * SearchShopRequest 800 ms after the last edit; onActivityResult starts the same lookup for a
 * scanned code. onRequestSuccess and onRequestError take the lookup's answer, fill searchedShop
 * and the shop name, and detach the text watcher while they rewrite the field.
 */
package com.ui.activity.v133.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.api.request.payment.PayRequest;
import com.api.request.payment.SearchShopRequest;
import com.jlt.common.R;
import com.model.Settings;
import com.model.StatsInfo;
import com.ui.activity.BaseActivity;
import com.ui.activity.Scaner;

import tools.MathUtils;
import util.CryptoUtil;
import tools.ToastManager;

import net.http.base.ApiResponse;
import org.cj.exception.LocationException;

public class Pay extends BaseActivity implements TextWatcher, Runnable {

	TextView shopNameView;
	EditText codeInput, moneyInput, passwordInput;
	CheckedTextView balanceLabel;
	/**
	 * Account passed in the intent under StatsInfo's class name; its exchange-coin balance is both
	 * shown and used as the upper limit on the amount.
	 */
	StatsInfo account;
	/**
	 * Starts as an empty object, so Click's null check passes before any lookup; run sets it to
	 * null while a lookup is pending, and only a found shop sets it again.
	 */
	Settings searchedShop = new Settings();
	Handler handler = new Handler();

	@Override
	public int getLayoutResId() {
		return R.layout.activity_me_v133_pay;
	}

	@Override
	public int getTitleResId() {
		return R.string.pay_offline_133;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		account = (StatsInfo) (getIntent()
				.getSerializableExtra(StatsInfo.class.getName()));

		codeInput = (EditText) findViewById(R.id.editText1);
		moneyInput = (EditText) findViewById(R.id.editText2);
		passwordInput = (EditText) findViewById(R.id.editText3);
		balanceLabel = (CheckedTextView) findViewById(R.id.checkedTextView1);
		shopNameView = (TextView) findViewById(org.cj.R.id.textView1);
		codeInput.addTextChangedListener(this);

		balanceLabel.setText(getString(R.string.dhbzh_133,
				account.getExchangeCoins()));

	}

	public void Click(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// 支付
			if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
				ToastManager.getInstance().show(this,
						R.string.IINPUT_QRCODE_133);
			} else if (searchedShop == null) {
				ToastManager.getInstance().show(this,
						R.string.IINPUT_QRCODE_ERROR_133);
			}else if (TextUtils.isEmpty(moneyInput.getText().toString().trim())
					|| !MathUtils.isAmount(moneyInput.getText().toString().trim())) {
				ToastManager.getInstance().show(this,
						R.string.input_money_133);
			} else if (Float.parseFloat(moneyInput.getText().toString().trim()) > Float
					.parseFloat(account.getExchangeCoins().trim())) {
				ToastManager.getInstance().show(this,
						R.string.DHB_BZ_133); 
			} else {
				String password=passwordInput.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					ToastManager.getInstance().show(this,
							R.string.mima_shuru);
				}else{
					try {
						// The typed password is encrypted and compared with the stored user's
						// password; a mismatch, or a LocationException from requireUserInfo, ends
						// the click without a request.
						if(!CryptoUtil.encrypt(password).equals(
								requireUserInfo().getPassword())){
							ToastManager.getInstance().show(this,
									R.string.PWD_INPUT_ERROR_133);
							return;
						}
					} catch (LocationException e) {
						e.printStackTrace();
						return;
					}
					startRequest(new PayRequest(moneyInput.getText().toString(),codeInput.getText().toString(),passwordInput.getText().toString()), null,0);
				}
			}
			break;
		case R.id.button2:
			// 扫码
			startActivityForResult(
					new Intent(this, Scaner.class).putExtra("BOOLEAN", true), 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSuccess(ApiResponse response) {
		super.onRequestSuccess(response);
		if (response instanceof SearchShopRequest) {
			if (((SearchShopRequest) response).getShop() != null) {
				// The watcher is removed before setText, so writing the found code into the field
				// doesn't start another debounced lookup.
				codeInput.removeTextChangedListener(Pay.this);
				searchedShop = ((SearchShopRequest) response).getShop();
				shopNameView.setText(searchedShop.getName());
				codeInput.setText(searchedShop.getShopCode());
				codeInput.setSelection(searchedShop.getShopCode().length());
			} else {
				codeInput.setText("");
				shopNameView.setText(R.string.NO_SHOP_SEARCH);
				// detached here too, as it is attached again below
				codeInput.removeTextChangedListener(Pay.this);
			}
			// Removing first and then adding leaves one registration, whether or not
			// onActivityResult had already detached the watcher.
			codeInput.addTextChangedListener(Pay.this);
		}
		if(response instanceof PayRequest){
			ToastManager.getInstance().show(this,
					R.string.PAY_SUCCESS_133);
			finish();
		}
	}

	@Override
	public void onRequestError(ApiResponse request, Throwable error) {
		super.onRequestError(request, error);
		if (request instanceof SearchShopRequest) {
			shopNameView.setText("");
			// a scanned code's lookup detached the watcher; it is attached once again
			codeInput.removeTextChangedListener(this);
			codeInput.addTextChangedListener(this);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result is treated as a scan, whatever the request or result code; the
		// watcher stays detached until the lookup answers.
		if (data != null) {
			String shopId = data.getStringExtra("index");
			codeInput.removeTextChangedListener(this);
			searchShop(shopId);
		}
	}

	void searchShop(String shopId) {
		startRequest(new SearchShopRequest(shopId), null, -1);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each edit cancels the pending lookup. If "A", "AB" and "ABC" are typed quickly, only one
		// lookup, for "ABC", runs 800 ms after the last key. An empty field clears the shop name
		// and schedules nothing.
		handler.removeCallbacks(this);
		if (TextUtils.isEmpty(s)) {
			shopNameView.setText("");
		} else {
			handler.postDelayed(this, 800);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void run() {
		// Clearing the shop first makes Pay refuse with IINPUT_QRCODE_ERROR_133 until the new
		// lookup returns a shop.
		searchedShop = null;
		searchShop(codeInput.getText().toString());
	}

}

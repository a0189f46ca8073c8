/*
 * Verifies the account after a login reports isImeiValid. The user requests an SMS code for the
 * cart's mobile, then submits it with the device IMEI. RequestManager drives the resend countdown
 * through countdownHandler. After a successful check the user is cached and Main opens with the
 * ids and extras forwarded. Leaving any other way clears the cached user and opens Main.
 */
package com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.MyApplication;

import com.api.request.ModifyImeiRequest;
import com.api.request.VerifyCodeRequest;
import com.model.Cart;
import com.config.AppConfig;
import com.jlt.common.R;

import net.manager.RequestManager;
import lib.common.bean.ForwardedExtra;

import com.api.request.BaseRequest;

/**
 * 手机号码更改后登录
 * 
 */
public class LoginPhoneChanged extends BaseActivity {
	EditText vcCodeInput;
	Button codeButton;
	/**
	 * The user passed in the intent by Launcher or Login.
	 */
	Cart cart;

	@Override
	public int getTitleResId() {
		return R.string.PHONE_CHANGE_LOGIN_NEED_VERIFY;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_loginphonechanged;
	}

	@Override
	public void onBackPressed() {
		exitActivity();
	}

	@Override
	public void exitActivity() {
		// Back also ends up here, so leaving without verifying opens Main with no cached user.
		MyApplication.getInstance().remove(Cart.class.getName());
		startActivity(new Intent(this, Main.class));
		super.exitActivity();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		cart = (Cart) getIntent().getSerializableExtra(Cart.class.getName());

		vcCodeInput = (EditText) findViewById(R.id.editText1);
		codeButton = (Button) findViewById(R.id.button2);

		// Registered for countdown messages; onDestroy calls release.
		RequestManager.getInstance().registerHandler(countdownHandler);

	}

	public void Click(View v) {
		switch (v.getId()) {
		case R.id.button1:
			if (TextUtils.isEmpty(vcCodeInput.getText().toString())) {
				showToastLong(getString(R.string.VCCODE_IS_NOT_RIGHT), false);
			} else
				startRequest(new ModifyImeiRequest(AppConfig.getInstance().getImei(),
						vcCodeInput.getText().toString()), null,
						0);

			break;
		case R.id.button2:

			// Sends the code to the mobile of the user passed in.
			startRequest(new VerifyCodeRequest(cart.getMobile(),
					8), null,
					0);
			break;

		default:
			break;
		}

	}

	Handler countdownHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				codeButton.setEnabled(false);
				// msg.obj holds the remaining milliseconds as a String: "45000" shows 45.
				codeButton.setText(getString(
						R.string.bt_get_vc_count,
						Long.valueOf((String) msg.obj)
								/ 1000L));
				break;
			case 2:
				codeButton.setEnabled(true);
				codeButton.setText(R.string.get_msg_code);
				break;

			default:
				break;
			}
			return false;
		}

	});

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.getInstance().release();
	}

	@Override
	public void onRequestSuccess(BaseRequest result) {
		super.onRequestSuccess(result);
		if (result instanceof VerifyCodeRequest) {
			vcCodeInput.requestFocus();

			// The countdown starts only after the server confirms the code was sent.
			RequestManager.getInstance().startCountdown();
			showToastResLong(R.string.CODE_SEND_U_PHONE, true);

		}
		if (result instanceof ModifyImeiRequest) {
			showToastLong(getString(R.string.VERIFY_SUCCESS), true);
			// The user is cached only after verification succeeds.
			MyApplication.getInstance().put(Cart.class.getName(), cart);
			startActivity(new Intent(this, Main.class)
					.putExtra("goods_id",
							getIntent().getStringExtra("goods_id"))
					.putExtra("shop_id", getIntent().getStringExtra("shop_id"))
					.putExtra(
							ForwardedExtra.class.getName(),
							getIntent().getSerializableExtra(
									ForwardedExtra.class.getName()))
					.putExtra(
							Login.class.getName(),
							getIntent().getIntExtra(Login.class.getName(), -1)));

			// Uses finish rather than exitActivity, so the cached user is kept and Main is not
			// opened twice.
			finish();

		}

	}

}

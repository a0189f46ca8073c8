/*
 * Registration runs as three requests, each sent through BaseActivity's startRequest, and one
 * onRequestSuccess tells the answers apart by request type. Asking for a code checks the phone
 * first; once the code is sent, RequestManager's countdown starts and countdownHandler turns its
 * messages into the button's label. The area comes from the picker, and the city list is fetched
 * first when the area data are missing. Registering checks the phone, the password length and the
 * area before sending, and the screen closes on success.
 */
package com.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.api.request.CityListRequest;
import com.api.request.RegisterRequest;
import com.api.request.VerifyCodeRequest;
import com.jlt.common.R;
import com.model.PoiInfo;
import com.permission.PermissionManager;

import util.PhoneValidator;

import net.http.base.ApiResponse;
import net.manager.RequestManager;

/**
 * 注册: phone, SMS code (type 2), password, referrer phone and area; then the user logs in.
 */
public class Register extends BaseActivity implements PermissionManager.PermissionCallback {
	EditText phoneInput, codeInput, passwordInput, referrerInput;
	TextView areaText;
	Button codeButton;
	PoiInfo area;

	@Override
	public int getTitleResId() {
		return R.string.register;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_register;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);

		phoneInput = (EditText) findViewById(R.id.editText1);
		codeInput = (EditText) findViewById(R.id.editText2);
		passwordInput = (EditText) findViewById(R.id.editText3);
		referrerInput = (EditText) findViewById(R.id.editText4);
		areaText = (TextView) findViewById(R.id.textView1);
		codeButton = (Button) findViewById(R.id.button2);

		// Registered in initView, before any countdown can start; onDestroy calls release on the
		// same manager.
		RequestManager.getInstance().registerHandler(countdownHandler);
	}

	/**
	 * Message 1 carries the remaining time in milliseconds as a String and disables the button
	 * while showing whole seconds, so "59000" shows 59; message 2 enables the button again for a
	 * new code.
	 */
	Handler countdownHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				codeButton.setEnabled(false);
				codeButton.setText(getString(R.string.bt_get_vc_count, Long.valueOf((String) msg.obj) / 1000));
				break;
			case 2:
				codeButton.setEnabled(true);
				codeButton.setText(R.string.re_get_code);
				break;
			}
			return false;
		}
	});

	public void Click(View v) {
		String phone = phoneInput.getText().toString();
		switch (v.getId()) {
		case R.id.button2:
			if (!PhoneValidator.isValidPhone(phone)) {
				showToastLong(getString(R.string.PHONE_IS_NOT_RIGHT), false);
				break;
			}
			// Type 2 is the code kind this screen asks for; the code field itself is never checked
			// here, only sent with the registration.
			startRequest(new VerifyCodeRequest(phone, 2), null, 0);
			break;
		case R.id.textView1:
			// When the picker cannot open yet, the city list is fetched, and the success of that
			// request opens the picker.
			if (!showAreaPicker())
				requestCityList();
			break;
		case R.id.button1:
			if (!PhoneValidator.isValidPhone(phone)) {
				showToastLong(getString(R.string.PHONE_IS_NOT_RIGHT), false);
			} else if (!PhoneValidator.isValidLength(passwordInput.getText().toString(), 6, 18)) {
				showToastLong(getString(R.string.INPUT_SIX_PW), false);
			} else if (area == null) {
				showToastLong(getString(R.string.PLEASE_CHOOSE_AREA), false);
			} else {
				startRequest(new RegisterRequest(phone, passwordInput.getText().toString(),
						codeInput.getText().toString(), referrerInput.getText().toString(), area), null, 0);
			}
			break;
		default:
			break;
		}
	}

	/** Shows the area picker; false when the area data are not here yet. */
	boolean showAreaPicker() {
		// Before any choice, a blank PoiInfo gives the picker its starting selection.
		PoiInfo chosen = area == null ? new PoiInfo() : area;
		return PermissionManager.getInstance().pickArea(this, this, chosen.getProvince(), chosen.getCity(), chosen.getCounty());
	}

	@Override
	public void onAreaSelected(String province, String city, String county) {
		// Each choice makes a fresh PoiInfo, so the registration carries only the three area
		// names; the label joins them with no separator.
		area = new PoiInfo();
		area.setProvince(province);
		area.setCity(city);
		area.setCounty(county);
		areaText.setText(province + city + county);
	}

	@Override
	public void onRequestSuccess(ApiResponse response) {
		super.onRequestSuccess(response);
		if (response instanceof CityListRequest)
			showAreaPicker();
		if (response instanceof VerifyCodeRequest) {
			codeInput.requestFocus();
			RequestManager.getInstance().startCountdown();
			showToastResLong(R.string.CODE_SEND_U_PHONE, true);
		}
		if (response instanceof RegisterRequest) {
			showToastResLong(R.string.REGISTER_SUCCESS, true);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.getInstance().release();
	}
}

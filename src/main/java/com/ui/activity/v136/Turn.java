/*
 * Transfers an amount of one of two balances, chosen by the TYPE extra, to another member
 * identified by a phone number. Typing that number is debounced through onTextChanged and run,
 * which start a UserQueryWithType 800 ms after the last edit. onRequestSuccess and onRequestError
 * then store the found member in member or clear it. Click validates the form against member and
 * the balance passed in the intent, then sends a TransferRequest with the encrypted password. A
 * separate button requests a verification code for the user's own phone.
 */
package com.ui.activity.v136;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.api.request.UserQueryWithType;
import com.api.request.VerifyCodeRequest;
import com.api.request.transfer.TransferRequest;
import com.jlt.common.R;
import com.model.Token;
import com.ui.activity.BaseActivity;

import tools.MathUtils;
import util.CryptoUtil;
import util.PhoneValidator;
import tools.ToastManager;

import net.http.base.ApiResponse;
import net.manager.RequestManager;
import org.cj.exception.LocationException;

public class Turn extends BaseActivity implements TextWatcher, Runnable {

	TextView selfPhoneView, memberNameView, balanceView;
	EditText passwordInput, memberNumberInput, amountInput;
	Button sendCodeButton;
	Token member;
	private int type;
	Handler handler = new Handler();
	/**
	 * balance comes from the VALUE extra and caps the amount; transferId comes from the ID extra
	 * and is sent with the transfer, or "" when absent.
	 */
	String balance = "0", transferId = "";
	/**
	 * what 1 disables the code button and shows a countdown from msg.obj, a millisecond count held
	 * as a String: "60000" shows 60. what 2 re-enables the button with the re-get text.
	 */
	Handler countdownHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				sendCodeButton.setEnabled(false);
				sendCodeButton.setText(getString(
						R.string.bt_get_vc_count,
						Long.valueOf((String) msg.obj) / 1000));
				break;
			case 2:
				sendCodeButton.setEnabled(true);
				sendCodeButton.setText(R.string.re_get_code);
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public int getLayoutResId() {
		return R.layout.activity_me_v136_turn;
	}

	@Override
	public int getTitleResId() {
		// TYPE 1 and any unknown value give GWB_ZR; 2 gives JF_ZR.
		switch (type) {
		case 1:
			return R.string.GWB_ZR;
		case 2:
			return R.string.JF_ZR;

		}
		return R.string.GWB_ZR;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// Read before super.initView; until then the field is 0, for which getTitleResId falls
		// back to GWB_ZR.
		type = getIntent().getIntExtra("TYPE", 1);
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		balance = getIntent().getStringExtra("VALUE");
		transferId = getIntent().getStringExtra("ID");
		sendCodeButton = (Button) findViewById(R.id.button2);
		passwordInput = (EditText) findViewById(R.id.editText1);
		memberNumberInput = (EditText) findViewById(R.id.editText2);
		amountInput = (EditText) findViewById(R.id.editText3);
		selfPhoneView = (TextView) findViewById(R.id.textView0);
		memberNameView = (TextView) findViewById(org.cj.R.id.textView1);
		balanceView = (TextView) findViewById(R.id.textView2);
		balanceView.setText(balance);
		// The amount starts at the whole balance.
		amountInput.setText(balance);
		memberNumberInput.addTextChangedListener(this);

		try {
			selfPhoneView.setText(requireUserInfo().getMobile());
		} catch (LocationException e) {
			e.printStackTrace();
		}
	}

	public void Click(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// 转让
			if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
				ToastManager.getInstance().show(this,
						R.string.PASSWORD_NEEDED);
			} else if (TextUtils.isEmpty(memberNumberInput.getText().toString())) {
				ToastManager.getInstance().show(this,
						R.string.MEMBER_NUM_CAN_NOT_NULL);
			} else if (!PhoneValidator.isValidPhone(memberNumberInput.getText()
					.toString())) {
				ToastManager.getInstance().show(this,
						R.string.MEMBER_NUM_ERROR);
			} else if (member == null) {
				ToastManager.getInstance()
						.show(this, R.string.NO_MEMBER_SEARCH);
			} else if (TextUtils.isEmpty(amountInput.getText().toString()
					.trim()) || !MathUtils.isAmount(amountInput.getText().toString().trim())) {
				ToastManager.getInstance().show(this, R.string.INPUT_ZR_JE);
			} else if (Float.parseFloat(amountInput.getText().toString()
					.trim()) > Float.parseFloat(balance)) {
				ToastManager.getInstance()
						.show(this, R.string.ZR_MONEY_NEED_XY);
			} else if (member.getName().equals(selfPhoneView.getText().toString())) {
				ToastManager.getInstance().show(this,
						R.string.CAN_NOT_TURN_SELF);
			} else {
				// The password is trimmed and encrypted before sending, and the member is sent by
				// name.
				startRequest(new TransferRequest(
						amountInput.getText().toString().trim(), type,
						(CryptoUtil.encrypt(passwordInput.getText().toString()
								.trim())), TextUtils.isEmpty(transferId) ? ""
								: transferId, member.getName()), null, 0);
			}
			break;
		case R.id.button2:
			// 获取验证码
			startRequest(new VerifyCodeRequest(selfPhoneView.getText().toString(),
					3), null, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops a pending lookup so it doesn't start a request after the screen is gone.
		handler.removeCallbacks(this);
		super.onDestroy();
	}

	@Override
	public void onRequestSuccess(ApiResponse response) {
		super.onRequestSuccess(response);
		if (response instanceof VerifyCodeRequest) {
			// The countdown starts only after the code request succeeds.
			RequestManager.getInstance().startCountdown();
			showToastResLong(R.string.CODE_SEND_U_PHONE, true);
		}
		if (response instanceof UserQueryWithType) {
			member = ((UserQueryWithType) response).getUser();
			if (member != null) {
				// The watcher is never detached before a lookup here, so removing and then adding
				// keeps a single registration either way.
				memberNumberInput.removeTextChangedListener(Turn.this);
				memberNameView.setText(member.getCode());
			} else {
				memberNameView.setText(R.string.NO_MEMBER_SEARCH);
				// detached here too, as it is attached again below
				memberNumberInput.removeTextChangedListener(Turn.this);
			}
			memberNumberInput.addTextChangedListener(Turn.this);
		}
		if (response instanceof TransferRequest) {
			ToastManager.getInstance().show(this,
					R.string.ZR_SUCCESS);
			finish();
		}
	}

	@Override
	public void onRequestError(ApiResponse request, Throwable error) {
		super.onRequestError(request, error);
		if (request instanceof UserQueryWithType) {
			// A failed lookup leaves no member, so Click refuses the transfer with
			// NO_MEMBER_SEARCH.
			memberNameView.setText("");
			member = null;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each edit cancels the pending lookup and schedules it again 800 ms later; clearing the
		// field blanks the member name and schedules nothing.
		handler.removeCallbacks(this);
		if (TextUtils.isEmpty(s)) {
			memberNameView.setText("");
		} else {
			handler.postDelayed(this, 800);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void run() {
		// member is cleared first so a transfer can't go to the previously found member while the
		// new query is pending.
		member = null;
		startRequest(
				new UserQueryWithType(memberNumberInput.getText().toString(),
						1,0), null, -1);
	}
}

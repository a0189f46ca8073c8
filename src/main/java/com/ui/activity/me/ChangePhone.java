/*
 * Changes the account's mobile number in two steps: request a code for the new number, then submit
 * that number with the code and the current password. The button2 branch of Click records the
 * number in sentPhone and sends a VerifyCodeRequest, and its success calls RequestManager's
 * startCountdown. The button1 branch submits only while the field still equals sentPhone. A
 * successful ModifyTelRequest updates the cached Cart and the remembered account, then finishes.
 */
package com.ui.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.MyApplication;

import com.model.Cart;
import com.api.request.ModifyTelRequest;
import com.api.request.VerifyCodeRequest;
import com.jlt.common.R;
import com.ui.activity.BaseActivity;

import util.CryptoUtil;
import util.PhoneValidator;
import util.PreferenceStore;
import tools.ToastManager;
import net.manager.RequestManager;
import net.http.base.ApiResponse;

public class ChangePhone extends BaseActivity {

    EditText newPhoneInput,
            verifyCodeInput,
            passwordInput;

    Button codeButton;
    Cart user;

    /**
     * Of the code here, only this handler changes codeButton's label and enabled state.
     */
    Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Message 1 carries the remaining milliseconds as a String in obj and shows whole
            // seconds, so "59000" shows 59, with the button disabled. Message 2 re-enables the
            // button with the re-get label. Other what values are ignored.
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

    @Override
    public int getLayoutResId() {
        return R.layout.activity_change_phone;
    }

    @Override
    public int getTitleResId() {
        return R.string.change_phone;
    }

    @Override
    public void initView(Bundle b) {
        super.initView(b);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        newPhoneInput = (EditText) findViewById(R.id.editText1);
        verifyCodeInput = (EditText) findViewById(R.id.editText2);
        passwordInput = (EditText) findViewById(R.id.editText3);
        codeButton = (Button) findViewById(R.id.button2);
        user = (Cart) MyApplication.getInstance().get(Cart.class.getName());
        // countdownHandler is registered with RequestManager here, and onDestroy calls release on
        // RequestManager before the superclass.
        RequestManager.getInstance().registerHandler(countdownHandler);
    }

    @Override
    protected void onDestroy() {
        RequestManager.getInstance().release();
        super.onDestroy();
    }

    /**
     * This is the number the last code was requested for, null until button2 passes its checks. It
     * is set before the request is sent, not on the request's success.
     */
    String sentPhone;

    /**
     * button1 submits the change and button2 requests a verification code. Both reject an invalid
     * number or one equal to the current getMobile value.
     */
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.button1:

                // The checks run in this order: password given, password equal to the stored
                // encrypted value, number given, number valid, number different from the current
                // mobile, code given, a code already requested, and number equal to sentPhone. The
                // first check that fails shows its toast and returns.
                if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    showToastLong(getString(R.string.PLEASE_INPUT_OLD), false);
                    return;
                } else if (!user.getPassword().equals(CryptoUtil.encrypt(passwordInput.getText().toString()))) {
                    showToastLong(getString(R.string.OLD_NOT_RIGHT), false);
                    return;
                } else if (TextUtils.isEmpty(newPhoneInput.getText().toString())) {
                    showToastLong(getString(R.string.PLEASE_INPUT_NEW_PHONE), false);
                    return;
                } else if (!PhoneValidator.isValidPhone(newPhoneInput.getText().toString())) {
                    showToastLong(getString(R.string.NEW_PHONE_IS_NOT_RIGHT), false);
                    return;
                } else if (newPhoneInput.getText().toString().equals(user.getMobile())) {
                    showToastLong(getString(R.string.PHONE_CAN_NOT_SAME), false);
                    return;
                } else if (TextUtils.isEmpty(verifyCodeInput.getText().toString())) {
                    showToastLong(getString(R.string.VCCODE_IS_NOT_RIGHT), false);
                    return;
                } else if (TextUtils.isEmpty(sentPhone)) {
                    showToastLong(getString(R.string.PLEASE_FIRST_GET_CODE), false);
                    return;
                } else if ((!TextUtils.isEmpty(sentPhone)) && sentPhone.equals(newPhoneInput.getText().toString())) {
                    startRequest(new ModifyTelRequest(newPhoneInput.getText().toString(), verifyCodeInput.getText().toString(), passwordInput.getText().toString()), null, -1);
                } else {
                    showToastLong(getString(R.string.PHONE_IS_NOT_RIGHT), false);
                    return;
                }

                break;
            case R.id.button2:
                if (!PhoneValidator.isValidPhone(newPhoneInput.getText().toString())) {
                    showToastLong(getString(R.string.NEW_PHONE_IS_NOT_RIGHT), false);
                    return;
                } else if (newPhoneInput.getText().toString().equals(user.getMobile())) {
                    showToastLong(getString(R.string.PHONE_CAN_NOT_SAME), false);
                    return;
                } else {
                    sentPhone = newPhoneInput.getText().toString();
                    startRequest(new VerifyCodeRequest(newPhoneInput.getText().toString(), 5), null, 0);
                    verifyCodeInput.requestFocus();
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        // The same handler tells the code request from the change request by testing the
        // response's class.
        if (response instanceof VerifyCodeRequest) {
            verifyCodeInput.requestFocus();
            RequestManager.getInstance().startCountdown();
            showToastResLong(R.string.CODE_SEND_U_PHONE, true);
        }

        if (response instanceof ModifyTelRequest) {
            // The new mobile is read from the input field again. The remembered account is then
            // rewritten as mobile, comma and stored password to match.
            user.setMobile(newPhoneInput.getText().toString());
            MyApplication.getInstance().put(Cart.class.getName(), user);
            PreferenceStore.getInstance().putString("ACCOUNT", user.getMobile() + "," + user.getPassword());
            ToastManager.getInstance().show(this, R.string.MODIFY_SUCCESS);
            this.finish();
        }
    }
}

/*
 * Resets a forgotten password in two steps. button2 sends a verification code to the entered phone
 * and starts a countdown, and button1 validates the form and submits the phone, new password and
 * code. The phone a code was sent to is remembered, so a submit is refused if the number changed
 * afterwards. RequestManager drives the countdown through the registered handler, which disables
 * the code button while counting and re-enables it at the end; onDestroy releases the manager.
 */
package com.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.MyApplication;

import com.api.request.RetrievePwdRequest;
import com.api.request.VerifyCodeRequest;
import com.jlt.common.R;
import com.model.Cart;

import util.PhoneValidator;

import net.http.base.ApiResponse;
import net.manager.RequestManager;

public class ForgetPassword extends BaseActivity {
    EditText phoneInput, codeInput, passwordInput, passwordConfirmInput;
    Button getCodeButton;
    /**
     * Phone the last code was requested for. It stays null until button2 passes phone validation,
     * and a submit requires the current input to equal it.
     */
    String codeSentPhone;
    @Override
    public int getTitleResId() {
        return R.string.forget_pw;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setToolbarIconAndTitle(R.mipmap.back_nor, -1);

        phoneInput = (EditText) findViewById(R.id.editText1);
        codeInput = (EditText) findViewById(R.id.editText2);
        passwordInput = (EditText) findViewById(R.id.editText3);
        passwordConfirmInput = (EditText) findViewById(R.id.editText4);
        getCodeButton = (Button) findViewById(R.id.button2);

        // Pre-fills the phone from the cached Cart when one is stored, and moves focus to the code
        // field.
        if(MyApplication.getInstance().get(Cart.class.getName()) instanceof Cart){
            Cart cart = (Cart) MyApplication.getInstance().get(Cart.class.getName());
            if(cart!=null){
                phoneInput.setText(cart.getMobile());
                codeInput.requestFocus();
            }
        }

        // countdownHandler is set by its field initializer when the object is constructed, so it
        // can be registered here.
        RequestManager.getInstance().registerHandler(countdownHandler);
    }

    /**
     * Message 1 carries the remaining time as a String of milliseconds and shows it in seconds:
     * for "59000" the button shows the bt_get_vc_count text with 59 and stays disabled. Message 2
     * ends the countdown. Returning false lets the Handler's own handleMessage run as well.
     */
    Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getCodeButton.setEnabled(false);
                    getCodeButton.setText(getString(R.string.bt_get_vc_count, Long.valueOf((String) msg.obj) / 1000));
                    break;
                case 2:
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(R.string.re_get_code);
                    break;
            }
            return false;
        }
    });

    public void Click(View view){

        // button1 checks in order: phone present, phone valid, code present, code requested, phone
        // unchanged since the request, password 6 to 18 characters long, and confirmation
        // matching. The first failure shows its toast, and nothing is sent.
        switch(view.getId()){
            default:
                break;
            case R.id.button1:

                if(TextUtils.isEmpty(phoneInput.getText().toString())){
                    showToastLong(getString(R.string.PLEASE_WRITE_TEL),false);
                }else if(!PhoneValidator.isValidPhone(phoneInput.getText().toString())){
                    showToastLong(getString(R.string.PHONE_IS_NOT_RIGHT),false);
                }else if(TextUtils.isEmpty(codeInput.getText().toString())){
                    showToastLong(getString(R.string.VCCODE_IS_NOT_RIGHT),false);
                }else if(TextUtils.isEmpty(codeSentPhone)){
                    showToastLong(getString(R.string.PLEASE_FIRST_GET_CODE),false);
                }else if(!TextUtils.isEmpty(codeSentPhone)&&!codeSentPhone.equals(phoneInput.getText().toString())){
                    showToastLong(getString(R.string.PHONE_IS_NOT_RIGHT),false);
                }
                else if(!PhoneValidator.isValidLength(passwordInput.getText().toString(),6,18)){
                    showToastLong(getString(R.string.INPUT_SIX_PW),false);
                }else if(!passwordInput.getText().toString().equals(passwordConfirmInput.getText().toString())){
                    showToastLong(getString(R.string.PASSWORD_SURE_IS_NOT_SAMEE),false);
                }else{
                    // Arguments go in the order phone, new password, code.
                    startRequest(new RetrievePwdRequest(phoneInput.getText().toString(),passwordInput.getText().toString(),codeInput.getText().toString()), null, 0);
                }




                break;
            case R.id.button2:
                if(!PhoneValidator.isValidPhone(phoneInput.getText().toString())){
                    showToastLong(getString(R.string.PHONE_IS_NOT_RIGHT),false);
                    break;
                }
                // Recorded before the request is sent, so it is set even if sending the code
                // fails.
                codeSentPhone = phoneInput.getText().toString();
                startRequest(new VerifyCodeRequest(phoneInput.getText().toString(),1), null, 0);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        RequestManager.getInstance().release();
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);

        // A sent code moves focus to the code field and starts the countdown that feeds
        // countdownHandler.
        if(response instanceof VerifyCodeRequest){


            codeInput.requestFocus();
            RequestManager.getInstance().startCountdown();
            showToastResLong(R.string.CODE_SEND_U_PHONE,true);
        }

        // A successful reset shows a toast and closes the screen.
        if(response instanceof RetrievePwdRequest){
            showToastResLong(R.string.RESET_PASSWORD_SUCCESS,true);
            finish();
        }
    }
}

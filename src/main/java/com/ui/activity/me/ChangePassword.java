/*
 * Changes the login password after local checks against the cached Cart. Click validates the three
 * fields and sends a ModifyPwdRequest with the new and old values as typed. onRequestSuccess then
 * stores the encrypted new password in the cached Cart, saves the Cart in MyApplication, shows a
 * toast and rewrites the remembered account before finishing. The success handler reads
 * newPasswordInput again, so the field must still hold the value that was sent.
 */
package com.ui.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.MyApplication;

import com.model.Cart;
import com.api.request.ModifyPwdRequest;
import com.jlt.common.R;
import com.ui.activity.BaseActivity;

import util.CryptoUtil;
import util.PhoneValidator;
import util.PreferenceStore;
import tools.ToastManager;
import net.http.base.ApiResponse;

public class ChangePassword extends BaseActivity {

    /**
     * Old, new and confirmation inputs, bound to editText1, editText2 and editText3 in initView.
     */
    EditText oldPasswordInput,
            newPasswordInput,
            confirmPasswordInput;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_change_password;
    }

    @Override
    public int getTitleResId() {
        return R.string.change_password;
    }

    @Override
    public void initView(Bundle b) {
        super.initView(b);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);

        oldPasswordInput = (EditText) findViewById(R.id.editText1);
        newPasswordInput = (EditText) findViewById(R.id.editText2);
        confirmPasswordInput = (EditText) findViewById(R.id.editText3);
    }

    /**
     * Checks run in this order and stop at the first failure: old password given, its encrypted
     * form equal to the stored password value, new length 6 to 18, new different from old,
     * confirmation given and equal to new.
     */
    public void Click(View view) {
        // A Cart must be cached under its class name. Its stored password is compared with
        // CryptoUtil.encrypt of the typed text, so the stored value has to be in that encrypted
        // form.
        Cart user = (Cart) MyApplication.getInstance().get(Cart.class.getName());

        if (TextUtils.isEmpty(oldPasswordInput.getText().toString())) {
            showToastLong(getString(R.string.PLEASE_INPUT_OLD), false);
            return;
        } else if (!user.getPassword().equals(CryptoUtil.encrypt(oldPasswordInput.getText().toString()))) {
            showToastLong(getString(R.string.OLD_NOT_RIGHT), false);
            return;
        } else if (!PhoneValidator.isValidLength(newPasswordInput.getText().toString(), 6, 18)) {
            showToastLong(getString(R.string.INPUT_SIX_PW), false);
            return;
        } else if (user.getPassword().equals(CryptoUtil.encrypt(newPasswordInput.getText().toString()))) {
            showToastLong(getString(R.string.PASSWORD_NOT_SAME), false);
            return;
        } else if (TextUtils.isEmpty(confirmPasswordInput.getText().toString())) {
            showToastLong(getString(R.string.PLEASE_INPUT_NEW_CONFIRM_PW), false);
            return;
        } else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            showToastLong(getString(R.string.PASSWORD_SURE_IS_NOT_SAMEE), false);
            return;
        } else {
            // Both passwords go into the request as typed, not encrypted. Encryption is applied
            // only to the value cached on success.
            startRequest(new ModifyPwdRequest(newPasswordInput.getText().toString(), oldPasswordInput.getText().toString()), null, 0);
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        Cart user = (Cart) MyApplication.getInstance().get(Cart.class.getName());
        // The field's current text is encrypted here, which keeps the cached password in the same
        // form that the checks in Click compare against.
        user.setPassword(CryptoUtil.encrypt(newPasswordInput.getText().toString()));
        MyApplication.getInstance().put(Cart.class.getName(), user);
        ToastManager.getInstance().show(this, R.string.MODIFY_SUCCESS);
        // The remembered account is rewritten as getMobile, a comma and the new encrypted
        // password, so stored credentials match.
        PreferenceStore.getInstance().putString("ACCOUNT", user.getMobile() + "," + user.getPassword());
        this.finish();
    }
}

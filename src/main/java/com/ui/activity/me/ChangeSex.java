/*
 * Edits the sex value of the cached Cart with two radio buttons mapped to 1 and 2. initView copies
 * the current value into sex and checks the matching button; any other stored value checks
 * neither. Click sends a ModifyNameSexRequest only when the selection differs, and success stores
 * the Cart back and exits.
 */
package com.ui.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import app.MyApplication;

import com.model.Cart;
import com.api.request.ModifyNameSexRequest;
import com.jlt.common.R;
import com.ui.activity.BaseActivity;

import tools.ToastManager;
import net.http.base.ApiResponse;

public class ChangeSex extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * This is the pending selection. It starts as the stored value and changes only in
     * onCheckedChanged, so the Cart keeps its old value until Click.
     */
    int sex;
    Cart user;

    @Override
    public int getTitleResId() {
        return R.string.change_sex;
    }

    @Override
    public void initView(Bundle b) {
        super.initView(b);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        user = (Cart) MyApplication.getInstance().get(Cart.class.getName());
        sex = user.getSex();
        ((RadioGroup) findViewById(R.id.radiogroup)).setOnCheckedChangeListener(this);
        switch (user.getSex()) {
            case 1:
                ((RadioGroup) findViewById(R.id.radiogroup)).check(R.id.radioButton1);
                break;
            case 2:
                ((RadioGroup) findViewById(R.id.radiogroup)).check(R.id.radioButton2);
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_change_sex;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.radioButton1:
                sex = 1;
                break;
            case R.id.radioButton2:
                sex = 2;
                break;
        }
    }

    public void Click(View view) {
        // When the selection is unchanged, Click does nothing: no request, no toast and no exit.
        if (user.getSex() != sex) {
            user.setSex(sex);
            startRequest(new ModifyNameSexRequest(user), null, 0);
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        ToastManager.getInstance().show(this, R.string.MODIFY_SUCCESS);
        MyApplication.getInstance().put(Cart.class.getName(), user);
        exitActivity();
    }
}

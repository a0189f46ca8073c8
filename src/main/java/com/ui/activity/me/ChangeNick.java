/*
 * Edits the nickname of the Cart cached in MyApplication. The input starts with the current name
 * and the cursor at its end. The options menu's finish item sends a ModifyNameSexRequest carrying
 * the edited object. On success the object is stored back under the Cart class name and the screen
 * closes.
 */
package com.ui.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import app.MyApplication;

import com.model.Cart;
import com.api.request.ModifyNameSexRequest;
import com.jlt.common.R;
import com.ui.activity.BaseActivity;

import tools.ToastManager;
import net.http.base.ApiResponse;

public class ChangeNick extends BaseActivity {

    EditText nickInput;
    Cart user;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_change_nick;
    }

    @Override
    public int getTitleResId() {
        return R.string.nick;
    }

    @Override
    public void initView(Bundle b) {
        super.initView(b);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        // A Cart must already be cached under this key, because getName is called on it right
        // below.
        user = (Cart) MyApplication.getInstance().get(Cart.class.getName());

        nickInput = (EditText) findViewById(R.id.editText1);
        nickInput.setText(user.getName());
        nickInput.setSelection(user.getName().length());
        nickInput.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 1, getString(R.string.finish)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // An empty name only sets a field error and returns false. Otherwise the name is written
        // into the Cart before that Cart is sent.
        if (TextUtils.isEmpty(nickInput.getText().toString())) {
            nickInput.setError(getString(R.string.NICK_NOT_NULL));
        } else {
            user.setName(nickInput.getText().toString());
            startRequest(new ModifyNameSexRequest(user), null, 0);
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        MyApplication.getInstance().put(Cart.class.getName(), user);
        ToastManager.getInstance().show(this, R.string.MODIFY_SUCCESS);
        finish();
    }
}

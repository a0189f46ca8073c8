/*
 * Activity that hosts the exchange flow in R.id.container. initView reads the account from the
 * intent and loadData requests SpAccountInfo for kind 1. Each successful request places a new
 * ExchangeAmountFragment built from the current account, and after a submission that fragment
 * calls showInfoFragment to swap in the confirmation screen. For other kinds no request is sent,
 * so this code places no fragment. The single menu item opens IBrower with type 15 for kind 1.
 */
package com.ui.activity.wealth.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.model.Settings;
import com.model.UserInfoBase;
import com.api.request.SpAccountInfo;
import com.jlt.common.R;
import com.ui.activity.BaseActivity;
import com.ui.activity.IBrower;
import net.http.base.ApiResponse;
import org.cj.model.OrderDetail;

public class Tx extends BaseActivity {

    UserInfoBase account;

    @Override
    public int getTitleResId() {
        return R.string.dh;
    }

    @Override
    public boolean shouldShowLoading() {
        // A loading indicator is shown while requests run.
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_framelayout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        setTitle(R.string.dhhk);
        // The extra is keyed by the class name and must be present; loadData() and the menu
        // dereference account.
        account = (UserInfoBase) getIntent().getSerializableExtra(UserInfoBase.class.getName());
        // Runs only after account is set, since loadData parses its kind.
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        switch (Integer.parseInt(account.getKind())) {
            case 1:
                // The cast requires a kind-1 account to be a Settings.
                startRequest(new SpAccountInfo((Settings) account), null, 0);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group 0, id 0, order 1; 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so the item stays in the
        // toolbar.
        menu.add(0, 0, 1, R.string.dhjl).setShowAsAction(2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is not checked, so every selected item takes this path.
        switch (Integer.parseInt(account.getKind())) {
            case 1:
                startActivity(new Intent(this, IBrower.class)
                        .putExtra(OrderDetail.class.getSimpleName(), account)
                        .putExtra(IBrower.class.getSimpleName(), 15));
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showInfoFragment() {
        ExchangeInfoFragment fragment = ExchangeInfoFragment.newInstance(account);
        // commitAllowingStateLoss does not throw if the state is already saved, which can happen
        // when a request finishes in the background. The swap may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onRequestSuccess(ApiResponse result) {
        super.onRequestSuccess(result);

        // Only an SpAccountInfo result replaces account, but every success shows a fresh amount
        // fragment built from the current account.
        if (result instanceof SpAccountInfo)
            account = ((SpAccountInfo) result).getShop();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, ExchangeAmountFragment.newInstance(account)).commitAllowingStateLoss();
    }
}

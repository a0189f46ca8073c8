/*
 * Shows the user's wallet balances and running totals, and opens the recharge screen (Pay) and
 * several IBrower pages. initView binds the text views and calls loadData, which requests
 * UserAccountInfo. onRequestSuccess stores the returned StatsInfo in wallet, and bindWalletData
 * writes each figure through a formatted string resource. Every screen that Click opens receives
 * that same wallet object. Any result coming back through onActivityResult calls loadData again,
 * so the figures are fetched afresh.
 */
package com.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.model.Cart;
import com.model.StatsInfo;
import com.api.request.UserAccountInfo;
import com.jlt.common.R;
import com.ui.activity.BaseActivity;
import com.ui.activity.IBrower;
import com.ui.activity.v133.me.Pay;

import net.http.base.ApiResponse;

import org.cj.exception.LocationException;
import org.cj.model.OrderDetail;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity {
    /**
     * One view per wallet figure. Each view is tied to its layout id in initView and to its getter
     * in bindWalletData.
     */
    TextView cashSpentText, changeSpentText, signInPointsText, totalSignInPointsText, onlineChangeText,
            totalOnlineChangeText, exchangeCoinsText, totalOfflineChangeText, pointsText, shoppingCoinsText,
            shareText, depositText, offlineDeductionText, noteText;
    ImageView payIcon, transferIcon, recordIcon;
    /**
     * Null until the first UserAccountInfo reply. Click passes it to the opened screens as it
     * stands.
     */
    StatsInfo wallet;
    Cart user;

    @Override
    public boolean showBackButton() {
        return true;
    }

    /**
     * Calls the base first, then requests UserAccountInfo. onRequestSuccess then binds the result.
     */
    @Override
    public void loadData() {
        super.loadData();
        startRequest(new UserAccountInfo(), null, 0);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        setTitle(R.string.WalletName);
        try {
            // If requireUserInfo throws, the stack trace is printed, user stays null, and the rest
            // of initView still runs.
            user = requireUserInfo();
        } catch (LocationException e) {
            e.printStackTrace();
        }
        cashSpentText = (TextView) findViewById(R.id.textView1_1);
        changeSpentText = (TextView) findViewById(R.id.textView1_2);
        signInPointsText = (TextView) findViewById(R.id.textView1_3);
        totalSignInPointsText = (TextView) findViewById(R.id.textView1_4);
        onlineChangeText = (TextView) findViewById(R.id.textView1_5);
        totalOnlineChangeText = (TextView) findViewById(R.id.textView1_6);
        exchangeCoinsText = (TextView) findViewById(R.id.textView1_7);
        totalOfflineChangeText = (TextView) findViewById(R.id.textView1_8);
        pointsText = (TextView) findViewById(R.id.textView1_9);
        shoppingCoinsText = (TextView) findViewById(R.id.textView1_10);
        shareText = (TextView) findViewById(R.id.textView2_1);
        depositText = (TextView) findViewById(R.id.textView3_1);
        offlineDeductionText = (TextView) findViewById(R.id.textView3_2);
        noteText = (TextView) findViewById(R.id.textView3_3);
        payIcon = (ImageView) findViewById(R.id.imagebutton1_1);
        transferIcon = (ImageView) findViewById(R.id.imagebutton1_2);
        recordIcon = (ImageView) findViewById(R.id.imagebutton1_3);
        // Runs only after every view is found, because the reply handled in bindWalletData writes
        // into them.
        loadData();
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        if (response instanceof UserAccountInfo) {
            wallet = ((UserAccountInfo) response).getAccount();
            bindWalletData();
        }
    }

    void bindWalletData() {
        // Each figure is passed as the format argument of its own string resource.
        cashSpentText.setText(getString(R.string.Wallet_1_1, wallet.getCashSpent()));
        changeSpentText.setText(getString(R.string.Wallet_1_2, wallet.getChangeSpent()));
        // Three of the lines are parsed with Html.fromHtml so markup in the formatted string
        // renders as styled text. The rest are set as plain text.
        signInPointsText.setText(Html.fromHtml(getString(R.string.Wallet_1_3, wallet.getSignInPoints())));

        totalSignInPointsText.setText(getString(R.string.Wallet_1_4, wallet.getTotalSignInPoints()));


        onlineChangeText.setText(Html.fromHtml(getString(R.string.Wallet_2_1, wallet.getOnlineChange())));
        totalOnlineChangeText.setText(getString(R.string.Wallet_2_2, wallet.getTotalOnlineChange()));

        exchangeCoinsText.setText(Html.fromHtml(getString(R.string.Wallet_2_3, wallet.getExchangeCoins())));
        totalOfflineChangeText.setText(getString(R.string.Wallet_2_4, wallet.getTotalOfflineChange()));


        pointsText.setText(getString(R.string.Wallet_1_9, wallet.getPoints()));
        shoppingCoinsText.setText(getString(R.string.Wallet_1_10, wallet.getShoppingCoins()));

        depositText.setText(getString(R.string.cpb_1_1, wallet.getDeposit()));
        offlineDeductionText.setText(getString(R.string.xxdk_1_1, wallet.getOfflineDeduction()));
        shareText.setText(getString(R.string.fxze_1_1, wallet.getShareTotal()));
        // Every space in the remark becomes a line break, so "a b" shows on two lines.
        noteText.setText(wallet.getRemark().replace(" ", "\n"));
    }

    public void Click(View v) {
        switch (v.getId()) {
            // 充值
            case R.id.imagebutton1_1:
                // Started for a result with request code 0, and the wallet goes under StatsInfo's
                // class name. onActivityResult reloads the figures when it returns.
                startActivityForResult(new Intent(this, Pay.class).putExtra(StatsInfo.class.getName(), wallet), 0);
                break;
            case R.id.imagebutton1_2:
                // The remaining buttons all open IBrower with the wallet, differing only in the
                // number under IBrower's simple name: 36, 38, 73, 39 or 74.
                startActivity(new Intent(this, IBrower.class)
                        .putExtra(OrderDetail.class.getSimpleName(), wallet)
                        .putExtra(IBrower.class.getSimpleName(), 36));
                break;

            case R.id.imagebutton1_3:
                startActivity(new Intent(this, IBrower.class)
                        .putExtra(OrderDetail.class.getSimpleName(), wallet)
                        .putExtra(IBrower.class.getSimpleName(), 38));
                break;
            case R.id.imagebutton2_1:
                startActivity(new Intent(this, IBrower.class)
                        .putExtra(OrderDetail.class.getSimpleName(), wallet)
                        .putExtra(IBrower.class.getSimpleName(), 73));
                break;

            case R.id.imagebutton1_4:
                startActivity(new Intent(this, IBrower.class)
                        .putExtra(OrderDetail.class.getSimpleName(), wallet)
                        .putExtra(IBrower.class.getSimpleName(), 39));
                break;

            case R.id.imagebutton3_1:
                startActivity(new Intent(this, IBrower.class)
                        .putExtra(OrderDetail.class.getSimpleName(), wallet)
                        .putExtra(IBrower.class.getSimpleName(), 74));
                break;

        }
    }

    @Override
    public int getTitleResId() {

        // The toolbar title is set through setTitle in initView rather than from this value.
        return -1;
    }

    @Override
    public int getLayoutResId() {

        return R.layout.activity_wallet;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for every request code and result code, including a cancelled Pay screen.
        loadData();
    }
}

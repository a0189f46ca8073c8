/*
 * Lets the user pick a payment method for an order and starts the payment. initView reads the
 * order, shows its id and total, requests UserAccountInfo and registers payResultReceiver. Click
 * splits the amount between totalScore and totalPrice and sends PayOrder. On success, offset 3
 * goes straight to OrderPaySuccess; any other offset hands the returned pay string to PayManager
 * with callbackHandler. Results come back through callbackHandler messages or the broadcast, and
 * both open OrderPaySuccess on success. order's offset records the choice: 1 for aliCheck, 2 for
 * wxCheck, 3 when nothing is left to pay.
 */
package com.ui.activity.v132;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.api.request.UserAccountInfo;
import com.api.request.order.PayOrder;
import com.model.ResultPage;
import com.model.StatsInfo;
import com.ui.activity.BaseActivity;
import com.utils.html.PriceTagHandler;

import net.http.base.ApiResponse;

import pay.PayManager;
import pay.model.PayResult;

import tools.DialogManager;
import tools.MathUtils;

import java.text.DecimalFormat;

import org.cj.R;

public class OrderPay extends BaseActivity {

    TextView orderCodeView, moneyView;
    ResultPage order;
    StatsInfo payInfo;
    CheckedTextView aliCheck, wxCheck, balanceCheck;
    /**
     * Holds the order's total price, parsed in initView. Click compares it with the account amount
     * and also writes it back as the total price.
     */
    float balance;
    /**
     * Keeps at most two decimals and drops trailing zeros, so 20.0 formats as "20" and 12.50 as
     * "12.5".
     */
    DecimalFormat format = new DecimalFormat("#0.##");
    /**
     * Always false as declared. initView then hides balanceCheck, and the balance branch in Click
     * requires this flag as well.
     */
    boolean useBalance = false;

    @Override
    public int getTitleResId() {
        return com.jlt.common.R.string.pay_type;
    }

    @Override
    public int getLayoutResId() {
        return com.jlt.common.R.layout.activity_order_pay;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(com.jlt.common.R.mipmap.back_nor, -1);
        order = (ResultPage) getIntent().getSerializableExtra(
                ResultPage.class.getName());
        // Float.parseFloat throws NumberFormatException if the total price is not numeric.
        balance = Float.parseFloat(order.getTotalPrice());
        orderCodeView = (TextView) findViewById(R.id.textView1);
        moneyView = (TextView) findViewById(com.jlt.common.R.id.textView2);
        balanceCheck = (CheckedTextView) findViewById(com.jlt.common.R.id.radioButton1);
        aliCheck = (CheckedTextView) findViewById(com.jlt.common.R.id.radioButton2);
        wxCheck = (CheckedTextView) findViewById(com.jlt.common.R.id.radioButton3);
        // payInfo is set only when this request succeeds; Click parses payInfo.getOnlineChange() once set.
        startRequest(new UserAccountInfo(), null, 0);
        orderCodeView.setText(getString(com.jlt.common.R.string.order_code_1_s,
                order.getOrderId()));
        moneyView.setText(Html.fromHtml(
                getString(com.jlt.common.R.string.order_money_1_s, order.getTotalPrice()),
                new PriceTagHandler(this), null));
        // Shows 0.00 until onRequestSuccess puts in the account's value.
        balanceCheck
                .setText(getString(com.jlt.common.R.string.xslq_1_s, "0.00"));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jlt.mall.cphm.wx.action");
        // The flag argument exists from API 33. RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering this action here; below 33 the sender must hold the app's own signature
        // permission.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(payResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, intentFilter, "com.jlt.common.permission.PAY_RESULT", null);
        }
        balanceCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles on its own and can be combined with one of the other two checks.
                balanceCheck.toggle();
            }
        });
        aliCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aliCheck.toggle();
                // aliCheck and wxCheck behave as a radio pair when checked. Unchecking one by
                // tapping it leaves the offset at its last value.
                if (aliCheck.isChecked()) {
                    wxCheck.setChecked(false);
                    order.setOffset(1);
                }
            }
        });
        wxCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wxCheck.toggle();
                if (wxCheck.isChecked()) {
                    aliCheck.setChecked(false);
                    order.setOffset(2);
                }
            }
        });
        if (!useBalance) {
            balanceCheck.setChecked(false);
            balanceCheck.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView, which happens on every path through that
        // method.
        unregisterReceiver(payResultReceiver);
        super.onDestroy();
    }

    Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The cast runs before the switch, so every message must carry a PayResult.
            PayResult payResult = (PayResult) message.obj;
            // Only 9000 opens the success screen; -11 and -10 show resource toasts, and any other
            // code shows the PayResult's own message.
            switch (message.what) {
                default:
                    showToastLong(payResult.getMessage(), false);
                    break;
                case 9000:
                    startActivity(new Intent(OrderPay.this,
                            OrderPaySuccess.class).putExtra(
                            ResultPage.class.getName(), order));
                    exitActivity();
                    break;
                case -11:
                    showToastResLong(R.string.share_no_wx_component, true);
                    break;
                case -10:
                    showToastResLong(R.string.share_no_wx_component_1, true);
                    break;
            }
            return false;
        }
    });

    // result of a WeChat payment, sent as a broadcast
    BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jlt.mall.cphm.wx.action")) {
                // A missing "data" extra reads as -1, a failure; only 0 takes the success path.
                // Codes other than 0, -1, -2 and -3 are ignored.
                switch (intent.getIntExtra("data", -1)) {
                    case 0:
                        startActivity(new Intent(OrderPay.this,
                                OrderPaySuccess.class).putExtra(
                                ResultPage.class.getName(), order));
                        exitActivity();
                        break;
                    case -1:
                    case -3:
                        showToastResLong(com.jlt.common.R.string.ALIPAY_FAILED, false);
                        break;
                    case -2:
                        showToastResLong(com.jlt.common.R.string.ALIPAY_CANCLE, false);
                        break;
                }
            }
        }
    };

    public void Click(View view) {
        switch (view.getId()) {
            case com.jlt.common.R.id.button1:
                // At least one of the three checks must be checked, or a toast is shown and
                // nothing is sent.
                if (!balanceCheck.isChecked() && !aliCheck.isChecked()
                        && !wxCheck.isChecked()) {
                    showToastRes(com.jlt.common.R.string.need_pay_type);
                    break;
                }
                // Until UserAccountInfo returns (or when it failed) the amount is the "0.00" shown.
                float amount = payInfo == null ? 0 : Float.parseFloat(payInfo.getOnlineChange());
                // With balance 50 and amount 30, totalScore becomes "30.0" and totalPrice "20";
                // that is not zero, so aliCheck or wxCheck must also be checked. With balance 20
                // and amount 30, totalScore is "20.0", the remainder -10 is clamped to 0, and the
                // offset becomes 3.
                if (balanceCheck.isChecked() && useBalance) {
                    if (balance >= amount)
                        order.setTotalScore(String.valueOf(amount));
                    else
                        order.setTotalScore(String.valueOf(balance));
                    double remaining = MathUtils.subtract(balance, amount);
                    remaining = Math.max(remaining, 0);
                    order.setTotalPrice(format.format(remaining));
                    if (remaining == 0)
                        order.setOffset(3);
                    else {
                        if (!aliCheck.isChecked() && !wxCheck.isChecked()) {
                            showToastRes(com.jlt.common.R.string.choose_other_pay_type);
                            break;
                        }
                    }
                }
                else {
                    // Nothing comes from the account. The whole balance is sent as the price, for
                    // example 12.5 as "12.5".
                    order.setTotalScore("0.00");
                    order.setTotalPrice(String.valueOf(balance));
                }
                // order keeps its offset between clicks, so this check also sees an offset of 3
                // set by an earlier click.
                if (order.getOffset() == 3 && amount == 0) {
                    showToastRes(com.jlt.common.R.string.choose_other_pay_type);
                    break;
                }

                startRequest(new PayOrder(order), null, 0);
                break;
        }
    }

    @Override
	public void onRequestSuccess(ApiResponse response) {
		super.onRequestSuccess(response);
        if (response instanceof UserAccountInfo) {
            payInfo = ((UserAccountInfo) response).getAccount();
            balanceCheck.setText(getString(com.jlt.common.R.string.xslq_1_s,
                    payInfo.getOnlineChange()));
        }
        if (response instanceof PayOrder) {
            // Offset 3 needs no external payment, so success is shown at once and RESULT_OK is
            // returned.
            if (order.getOffset() == 3) {
                startActivity(new Intent(this, OrderPaySuccess.class)
                        .putExtra(ResultPage.class.getName(), order));
                setResult(RESULT_OK);
                exitActivity();
            } else {
                String data = ((PayOrder) response).getPayInfo();
                // An empty pay string shows a dialog whose text depends on whether the offset is 1
                // or anything else.
                if (TextUtils.isEmpty(data))
                    DialogManager
                            .getInstance()
                            .showConfirmDialog(
                                    getString(com.jlt.common.R.string.tishi),
                                    order.getOffset() == 1 ? getString(com.jlt.common.R.string.ALI_NOT_SUPPORT)
                                            : getString(com.jlt.common.R.string.WCHAT_NOT_SUPPORT),
                                    this, null, false);
                else
                    PayManager.getInstance().pay(order.getOffset(), this, data,
                        callbackHandler);
            }
        }
	}
}

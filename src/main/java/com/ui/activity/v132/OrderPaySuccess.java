/*
 * Shows the receipt for a paid order taken from the ResultPage extra: the order id, a payment type
 * label, the formatted date and the amount paid. Any view wired to Click closes the screen.
 */
package com.ui.activity.v132;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jlt.common.R;
import com.model.ResultPage;
import com.ui.activity.BaseActivity;
import com.utils.html.PriceTagHandler;

import tools.DateUtils;

public class OrderPaySuccess extends BaseActivity {

    @Override
    public int getTitleResId() {
        return R.string.order_submit;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_pay_success;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(R.mipmap.back_nor,-1);
        // The lines below need an order id, a numeric totalScore and a date in yyyyMMddHHmmss
        // form, which is rewritten as yyyy-MM-dd HH:mm:ss. The paytyps entry is indexed by the
        // offset, plus 2 when totalScore is non-zero. Offset 1 with score 0 uses index 1; with
        // score 5 it uses index 3.
        ResultPage paySuccessOrder= (ResultPage) getIntent().getSerializableExtra(ResultPage.class.getName());
        ((TextView)findViewById(org.cj.R.id.textView1)).setText(getString(R.string.order_code_1_s,paySuccessOrder.getOrderId()));
        ((TextView)findViewById(R.id.textView2)).setText(getString(R.string.pay_type_1_s,getResources().getStringArray(R.array.paytyps)[(Float.parseFloat(paySuccessOrder.getTotalScore())!=0)?paySuccessOrder.getOffset()+2:paySuccessOrder.getOffset()]));
        ((TextView)findViewById(R.id.textView3)).setText(getString(R.string.order_1_s, DateUtils.formatDate(paySuccessOrder.getDate(),"yyyyMMddHHmmss","yyyy-MM-dd HH:mm:ss")));
        // Three amount texts: a zero score shows only the price, a zero price shows only the
        // score, and otherwise both are shown together.
        if (Float.parseFloat(paySuccessOrder.getTotalScore()) == 0)
            ((TextView) findViewById(R.id.textView4)).setText(Html
                    .fromHtml(
                            getString(R.string.order_money_1_s, paySuccessOrder.getTotalPrice()),
                            new PriceTagHandler(this), null));
        else {
            if (Float.parseFloat(paySuccessOrder.getTotalPrice()) == 0) {
                ((TextView) findViewById(R.id.textView4)).setText(Html
                        .fromHtml(getString(R.string.order_lq_1_s, paySuccessOrder.getTotalScore()),
                                new PriceTagHandler(this), null));
            } else {
                ((TextView) findViewById(R.id.textView4)).setText(Html
                        .fromHtml(getString(R.string.order_money_2_s, paySuccessOrder
                                .getTotalPrice(), paySuccessOrder.getTotalScore()), new PriceTagHandler(
                                this), null));
            }
        }
    }

    public void Click(View view) {
        // Closes this screen for any view that calls Click.
        exitActivity();
    }

}

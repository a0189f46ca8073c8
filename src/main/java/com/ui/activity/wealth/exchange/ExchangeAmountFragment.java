/*
 * Form for exchanging part of an account's balance. The account arrives in the fragment arguments
 * and is read in onViewCreated to show the exchangeable balance and a tip with the rate and payout
 * period. The button validates the typed amount, shows the net sum in a confirm dialog and, on
 * confirmation, sends ExchangeSubmitRequest for kind 1. On success it asks the host activity,
 * which must be Tx, to show the info fragment.
 */
package com.ui.activity.wealth.exchange;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.model.Settings;
import com.model.UserInfoBase;
import com.api.request.ExchangeSubmitRequest;
import com.jlt.common.R;

import tools.DialogManager;

import net.http.base.ApiResponse;

import org.cj.exception.ApiException;

import app.fragment.BaseFragment;

public class ExchangeAmountFragment extends BaseFragment implements View.OnClickListener {

    TextView balanceText;
    EditText amountInput;
    UserInfoBase account;

    /**
     * The class name is the argument key, and onViewCreated reads the same key.
     */
    public static ExchangeAmountFragment newInstance(UserInfoBase account) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(UserInfoBase.class.getName(), account);
        ExchangeAmountFragment f = new ExchangeAmountFragment();
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false; the fragment manager adds the view to the container itself.
        return inflater.inflate(R.layout.view_account_tx, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        account = (UserInfoBase) getArguments().getSerializable(UserInfoBase.class.getName());
        balanceText = (TextView) view.findViewById(R.id.textView);
        amountInput = (EditText) view.findViewById(R.id.editText);
        TextView tip = (TextView) view.findViewById(R.id.textView2);
        // A generic tip is set first and then replaced by the rate-specific tip when the account
        // is a Settings.
        tip.setText(Html.fromHtml(getString(R.string.tx_tip_zhu)));
        // Precondition: account is a Settings. This cast runs before the instanceof check below.
        balanceText.setText(((Settings) account).getExchangeable());
        if (account instanceof Settings) {
            Settings shop = (Settings) account;
            balanceText.setText(shop.getExchangeable());
            // The rate gets a percent sign appended, so a rate of "5" shows as "5%".
            tip.setText(Html.fromHtml(getString(R.string.tx_tip_zhu_133, shop.getRate() + "%", shop.getPayoutPeriod())));
        }

        // Only button1 is wired, so onClick always means "submit".
        view.findViewById(R.id.button1).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ((Tx) getActivity()).hideKeyboard();
        // Checks for empty text first, so the parse below never sees an empty string.
        if (TextUtils.isEmpty(amountInput.getText().toString())) {
            showToastResLong(R.string.INPUT_DH_JE, false);
            return;
        }

        // Text that is no int (a decimal, or a number too large) is refused like an empty amount.
        int currentAmount;
        try {
            currentAmount = Integer.parseInt(amountInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            showToastResLong(R.string.INPUT_DH_JE, false);
            return;
        }
        // Zero or a negative amount such as -100 is refused.
        if (currentAmount <= 0) {
            showToastResLong(R.string.amout_must_big_0, false);
            return;
        }

        // 250 is refused and 300 passes.
        if (currentAmount % 100 != 0) {
            showToastResLong(R.string.input_multiple_of_100, false);
            return;
        }

        // getExchangeable() must hold a number. An amount equal to it is accepted.
        if (currentAmount > Float.valueOf(((Settings) account).getExchangeable())) {
            showToastResLong(R.string.out_of_sum, false);
            return;
        }
        // The rate is a percentage held as text and must parse as a number.
        double rate = Double.parseDouble(((Settings) account).getRate());
        // Net sum after the percentage fee: 1000 at rate 2.5 gives 1000 - 2.5*1000/100 = 975.0,
        // and String.valueOf prints "975.0".
        double received = currentAmount - rate * currentAmount / 100f;
        // The dialog shows the raw input text, not the trimmed value that was parsed.
        String msg = getString(R.string.dhsm, amountInput.getText().toString(), String.valueOf(received));
        DialogManager.getInstance().showConfirmDialog(getString(R.string.tishi), msg, getActivity(), new DialogManager.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Only kind 1 submits; for any other kind, confirming closes the dialog and
                // nothing is sent. The kind must be integer text.
                switch (Integer.parseInt(account.getKind())) {
                    case 1:
                        // The amount is sent as the raw field text.
                        startRequest(new ExchangeSubmitRequest(amountInput.getText().toString(), account.getId()), null, 0);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        }, true);

    }

    @Override
    public void onRequestSuccess(ApiResponse result) {
        // The host swaps this form for ExchangeInfoFragment.
        super.onRequestSuccess(result);
        ((Tx) getActivity()).showInfoFragment();
    }

    @Override
    public void onRequestError(ApiResponse what, Throwable error) {
        // ApiException goes to the base handler; any other error is shown in a dialog with its
        // message and no listener.
        if (error instanceof ApiException) {
            super.onRequestError(what, error);
        } else
            DialogManager.getInstance().showConfirmDialog(getString(R.string.tishi), error.getMessage(), getActivity(), null, false);
    }

}

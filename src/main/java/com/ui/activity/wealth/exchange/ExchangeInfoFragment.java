/*
 * Reads the account from its arguments once the view exists. On button press it maps the account
 * kind to a numeric type and starts IBrower with the account and that type as extras. Kind must be
 * integer text, or the parse in onClick throws.
 */
package com.ui.activity.wealth.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.model.UserInfoBase;
import com.jlt.common.R;
import com.ui.activity.IBrower;
import org.cj.model.OrderDetail;

import app.fragment.BaseFragment;

/**
 * Confirmation screen after a submission. Its button opens IBrower with a type taken from the
 * account's kind.
 */
public class ExchangeInfoFragment extends BaseFragment implements View.OnClickListener {

    UserInfoBase account;

    /**
     * Uses the same argument key as ExchangeAmountFragment, so Tx can pass the same account object
     * to either fragment.
     */
    public static ExchangeInfoFragment newInstance(UserInfoBase account) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(UserInfoBase.class.getName(), account);
        ExchangeInfoFragment f = new ExchangeInfoFragment();
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_account_txinfo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.button1).setOnClickListener(this);

        // Read in onViewCreated, which runs before any click can reach onClick.
        account = (UserInfoBase) getArguments().getSerializable(UserInfoBase.class.getName());
    }

    @Override
    public void onClick(View v) {
        int type = 0;
        // Kind 1 maps to 13, kind 2 to 19 and every other kind to 22.
        switch (Integer.parseInt(account.getKind())) {
            case 1:
                type = 13;
                break;
            case 2:
                type = 19;
                break;
            default:
                type = 22;
                break;
        }
        // Kind 1 therefore ends with type 15, the same value Tx's menu passes for kind 1.
        if (type == 13) {
            type = 15;
        }
        // Both extras are keyed by simple class names, which IBrower reads back.
        startActivity(new Intent(getActivity(), IBrower.class)
                .putExtra(OrderDetail.class.getSimpleName(), account)
                .putExtra(IBrower.class.getSimpleName(), type));
    }

}

/*
 * Shows the current holder's name, mobile and account from the Cart stored in MyApplication. The
 * transfer passed through newInstance is only carried along here: button1 replaces the container
 * with a ShopTransferFragment for that same transfer, and the checked text opens IBrower. The
 * heading text depends on whether the activity's info is a Settings.
 */
package com.ui.activity.wealth.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.MyApplication;
import app.fragment.BaseFragment;

import com.jlt.common.R;
import com.model.Cart;
import com.model.Settings;
import com.model.TransferInfo;
import com.ui.activity.IBrower;
import com.ui.activity.wealth.Transfer;

public class TransferNorFragment extends BaseFragment implements View.OnClickListener {
    private Cart userInfo;
    TransferInfo transferOrder;

    public TransferNorFragment() {
    }

    /**
     * The transfer is stored under the TransferInfo class name. onViewCreated reads it back with the
     * same key, so the two must stay in step.
     */
    public static TransferNorFragment newInstance(TransferInfo transferInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TransferInfo.class.getName(), transferInfo);
        TransferNorFragment fragment = new TransferNorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(com.jlt.common.R.layout.fragment_wealth_shop_transfer_nor, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must hold the key written by newInstance; a fragment built through the
        // empty constructor has no arguments to read.
        transferOrder = (TransferInfo) getArguments().getSerializable(TransferInfo.class.getName());
        // The Cart is looked up in MyApplication by its class name and used below without a null
        // check.
        userInfo = (Cart) MyApplication.getInstance().get(Cart.class.getName());

        ((TextView) view.findViewById(org.cj.R.id.textView1)).setText(userInfo.getName());
        ((TextView) view.findViewById(com.jlt.common.R.id.textView2)).setText(userInfo.getMobile());
        ((TextView) view.findViewById(com.jlt.common.R.id.textView3)).setText(userInfo.getAccount());

        // Both clicks go to onClick, which tells them apart by view id.
        view.findViewById(com.jlt.common.R.id.checkedTextView).setOnClickListener(this);
        view.findViewById(com.jlt.common.R.id.button1).setOnClickListener(this);
        ((TextView) view.findViewById(com.jlt.common.R.id.textView)).setText(((Transfer) getActivity()).getInfo() instanceof Settings ? com.jlt.common.R.string.dpxgshyxx : com.jlt.common.R.string.dlygshyxx);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.jlt.common.R.id.checkedTextView:
                // 跳转到web
                ((Transfer) getActivity()).getInfo();
                // The browser screen gets only the integer 26 under IBrower's simple name; no
                // transfer data goes with it.
                startActivity(new Intent(getActivity(), IBrower.class)
                        .putExtra(IBrower.class.getSimpleName(), 26)
                );
                break;
            case R.id.button1:
                // The same transfer is handed on. commitAllowingStateLoss lets the swap go through
                // even after the activity has saved its state, at the risk of the change being
                // lost on restore.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, ShopTransferFragment.newInstance(transferOrder)).commitAllowingStateLoss();
                break;
        }

    }
}

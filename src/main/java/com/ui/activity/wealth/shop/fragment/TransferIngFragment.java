package com.ui.activity.wealth.shop.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.MyApplication;
import app.fragment.BaseFragment;

import com.api.request.CancelTransferRequest;
import com.jlt.common.R;
import com.model.Cart;
import com.model.Settings;
import com.model.TransferInfo;
import com.ui.activity.wealth.Transfer;

import net.http.base.ApiResponse;

/**
 * Shows the current holder (Cart) and the pending recipient. State
 * "3" switches to the reject layout with a cancel button.
 */
public class TransferIngFragment extends BaseFragment implements View.OnClickListener {
    TransferInfo transferOrder;

    public TransferIngFragment() {
    }

    public static TransferIngFragment newInstance(TransferInfo transferInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TransferInfo.class.getName(), transferInfo);
        TransferIngFragment fragment = new TransferIngFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_wealth_shop_transfer_ing, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        transferOrder = (TransferInfo) getArguments().getSerializable(TransferInfo.class.getName());
        Cart userInfo = (Cart) MyApplication.getInstance().get(Cart.class.getName());

        ((TextView) view.findViewById(R.id.textView1_1)).setText(userInfo.getName());
        ((TextView) view.findViewById(R.id.textView1_2)).setText(userInfo.getMobile());
        ((TextView) view.findViewById(R.id.textView1_3)).setText(userInfo.getAccount());

        // The state is compared as the string "3", so getState() must not be null. For other states
        // the reject layout, transfering_layout and button1 keep their layout defaults.
        if (transferOrder.getState().equals(String.valueOf(3))) {
            view.findViewById(R.id.rejectLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.transfering_layout).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.reject_textView)).setText(getString(com.jlt.common.R.string.reject_reason) + transferOrder.getReason());
            view.findViewById(R.id.button1).setVisibility(View.VISIBLE);
            ((Button) view.findViewById(R.id.button1)).setText("取消转让");
        }
        ((TextView) view.findViewById(R.id.textView2_1)).setText(transferOrder.getRecipient().getName());
        ((TextView) view.findViewById(R.id.textView2_2)).setText(transferOrder.getRecipient().getMobile());
        ((TextView) view.findViewById(R.id.textView2_3)).setText(transferOrder.getRecipient().getAccount());
        // The listener is set for every state, but it only acts once button1 is visible.
        view.findViewById(R.id.button1).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.textView)).setText(((Transfer) getActivity()).getInfo() instanceof Settings ? com.jlt.common.R.string.now_owner : com.jlt.common.R.string.dlygshyxx);
        ((TextView) view.findViewById(com.jlt.common.R.id.textView0)).setText(((Transfer) getActivity()).getInfo() instanceof Settings ? com.jlt.common.R.string.dpxgshyxx : com.jlt.common.R.string.dlxgshyxx);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // The cancel result comes back through onRequestSuccess below.
                startRequest(new CancelTransferRequest(transferOrder.getTransferNo(), transferOrder.getId()), null, 0);
                break;
        }

    }

    /**
     * After a cancel, the recipient is cleared and the state becomes "4". The state is set before it
     * is parsed, so showFragment always receives 4.
     */
    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        transferOrder.resetRecipient();
        transferOrder.setState(String.valueOf(4));
        ((Transfer) getActivity()).showFragment(Integer.parseInt(transferOrder.getState()));
    }
}

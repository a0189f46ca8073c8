/*
 * Binds a bank card for the user, but only after their real-name check has passed. onViewCreated
 * registers timerHandler with RequestManager and queries real-name status. A reply whose mode is
 * "1" triggers the bank-card query, and refreshBankInfo then renders the card as bound or unbound.
 * Any other reply sends the host activity to its first tab. The secondary option of bankCardInfo
 * is shared state: the query reply replaces it, the bank picker writes the bank name and id into
 * it, and submit writes the holder and card number before sending it with BankAuthRequest.
 */
package com.ui.activity.me.bindcard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.fragment.BaseFragment;

import app.MyApplication;

import com.api.request.BankAuthRequest;
import com.api.request.BankListRequest;
import com.api.request.VerifyCodeRequest;
import com.api.request.auth.QueryBankCardRequest;
import com.api.request.auth.QueryRealNameRequest;
import com.jlt.common.R;
import com.model.Cart;
import com.model.OptionGroup;
import com.model.OptionItem;
import com.model.SearchOptions;
import com.ui.activity.BaseActivity;
import com.ui.activity.me.AuthInfoCenter;

import util.CryptoUtil;
import util.DialogUtil;

import java.util.ArrayList;

import net.http.base.ApiResponse;
import net.manager.RequestManager;

import views.Widget.picker.OptionPicker;

/**
 * 功能节点：绑定银行卡Fragment
 */

public class BankBindFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Its secondary option is the object sent on submit, so the picker and the submit handler edit
     * it in place rather than copying it.
     */
    OptionGroup bankCardInfo = new OptionGroup();
    /**
     * Stays empty until BankListRequest succeeds, and its size decides whether showBankPicker
     * fetches or shows. An empty reply leaves it empty, so the next tap fetches again.
     */
    ArrayList<OptionItem> bankList = new ArrayList<>();

    OptionPicker bankPicker;

    Cart userInfo;
    /**
     * Set by the real-name reply. refreshBankInfo and showUnboundState read its region as the
     * default holder name, and the card query only starts after this reply, so it is loaded before
     * they run.
     */
    SearchOptions realNameInfo;
    EditText cardNoEdit, passwordEdit, cardHolderEdit, verifyCodeEdit;
    Button sendCodeButton;
    TextView bankNameText;
    TextView mobileText;

    public BankBindFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_bank_bind, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The stored user object supplies getMobile(), which is shown as the name and sent with
        // both the code request and the bind request.
        userInfo = (Cart) MyApplication.getInstance().get(Cart.class.getName());
        mobileText = (TextView) view.findViewById(org.cj.R.id.textView1);
        bankNameText = (TextView) view.findViewById(R.id.textView2);

        passwordEdit = (EditText) view.findViewById(R.id.editText1);
        verifyCodeEdit = (EditText) view.findViewById(R.id.editText2);
        cardHolderEdit = (EditText) view.findViewById(R.id.editText3);
        cardNoEdit = (EditText) view.findViewById(R.id.editText4);

        sendCodeButton = (Button) view.findViewById(R.id.button1);

        view.findViewById(R.id.button3).setOnClickListener(this);
        view.findViewById(R.id.button2).setOnClickListener(this);
        view.findViewById(R.id.button1).setOnClickListener(this);
        view.findViewById(R.id.layout2).setOnClickListener(this);

        bankPicker = new OptionPicker<>(getActivity());
        // RequestManager's countdown posts its tick (what 1) and finish (what 2) messages to this
        // handler.
        RequestManager.getInstance().registerHandler(timerHandler);

        // Starts the request chain: the real-name reply decides whether the card query runs.
        queryRealNameStatus();
    }

    void refreshBankInfo() {
        // An empty bank name means no card is bound. The bank row's visibility is set here and
        // then set again by the state method chosen below.
        getView().findViewById(R.id.layoutBank).setVisibility(TextUtils.isEmpty(bankCardInfo.getSecondaryOption().getBankName()) ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(bankCardInfo.getSecondaryOption().getBankName())) {//未绑定
            showUnboundState();
        } else {//已绑定
            showBoundState();
        }

        mobileText.setText(userInfo.getMobile());
        passwordEdit.setText("");
        verifyCodeEdit.setText("");
        // Uses the card's holder name when present, otherwise the verified real-name region, so an
        // unbound card still shows the user's verified name.
        cardHolderEdit.setText(TextUtils.isEmpty(bankCardInfo.getSecondaryOption().getHolderName()) ? realNameInfo.getRegion() : bankCardInfo.getSecondaryOption().getHolderName());
        bankNameText.setText(bankCardInfo.getSecondaryOption().getBankName());
        cardNoEdit.setText(bankCardInfo.getSecondaryOption().getCardNo());
    }

    public void queryRealNameStatus() {
        startRequest(new QueryRealNameRequest(), null, 0);
    }

    void queryBankCardInfo() {
        startRequest(new QueryBankCardRequest(), null, 0);
    }

    void sendVerifyCode() {
        // The code is sent to the stored mobile; a success reply starts the countdown in
        // onRequestSuccess.
        startRequest(new VerifyCodeRequest(userInfo.getMobile(), 7), null, 0);
    }

    /**
     * Bound state locks the card number and the bank-picker row, hides submit (button2), and shows
     * button3, which switches back to editing.
     */
    void showBoundState() {
        cardNoEdit.setEnabled(false);

        getView().findViewById(R.id.layout2).setEnabled(false);
        getView().findViewById(R.id.layoutBank).setVisibility(View.GONE);
        getView().findViewById(R.id.button2).setVisibility(View.GONE);
        getView().findViewById(R.id.button3).setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showBoundState to allow rebinding, and resets the holder field to the real-name
     * region, dropping any typed holder name.
     */
    void showUnboundState() {
        cardNoEdit.setEnabled(true);

        getView().findViewById(R.id.layout2).setEnabled(true);
        getView().findViewById(R.id.layoutBank).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.button2).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.button3).setVisibility(View.GONE);


        cardHolderEdit.setText(realNameInfo.getRegion());
    }


    @Override
    public void onRequestSuccess(ApiResponse result) {
        super.onRequestSuccess(result);

        // These are separate if-blocks; each one only acts on its own request type.
        if (result instanceof QueryBankCardRequest) {
            bankCardInfo = ((QueryBankCardRequest) result).getBankCardInfo();
            refreshBankInfo();
        }

        if (result instanceof QueryRealNameRequest) {
            realNameInfo = ((QueryRealNameRequest) result).getRealNameInfo();

            // Only mode "1" continues to the card query. Any other value shows a dialog whose
            // confirm casts the host to AuthInfoCenter, so the fragment must live in that
            // activity.
            if (realNameInfo.getMode().equals(String.valueOf(1))) {
                queryBankCardInfo();
            } else {
                DialogUtil.showDialog(getActivity(), R.string.tishi, getString(R.string.wei_realname), new DialogUtil.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ((AuthInfoCenter) getActivity()).showFirstTab();
                    }
                });
            }
        }

        if (result instanceof BankListRequest) {
            bankList = ((BankListRequest) result).getBanks();
            // With no banks returned, a toast is shown and the picker stays closed.
            if (bankList.size() == 0) {
                showToastResLong(R.string.no_banks, false);
            } else {
                showBankPicker();
            }
        }

        if (result instanceof VerifyCodeRequest) {
            // The countdown's ticks reach timerHandler, which disables the send button until it
            // finishes.
            RequestManager.getInstance().startCountdown();
            showToastResLong(R.string.CODE_SEND_U_PHONE, true);
        }

        if (result instanceof BankAuthRequest) {
            showToastResLong(R.string.bind_success, true);
            // Switches to the bound layout without re-querying, so the fields keep the values just
            // submitted.
            showBoundState();
        }
    }

    @Override
    public void onRequestError(ApiResponse result, Throwable e) {
        super.onRequestError(result, e);
        // A failed real-name query also sends the user back to the first tab.
        if (result instanceof QueryRealNameRequest) {
            ((AuthInfoCenter) getActivity()).showFirstTab();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                sendVerifyCode();
                break;
            case R.id.button2:
                // Checks run in order: password, code, chosen bank, card number. The first empty
                // one shows its toast and stops; the holder name is not checked.
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    showToastResLong(R.string.mima_shuru, false);
                } else if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
                    showToastResLong(R.string.VCCODE_IS_NOT_RIGHT, false);
                } else if (TextUtils.isEmpty(bankCardInfo.getSecondaryOption().getBankName())) {
                    showToastResLong(R.string.bank_name_select, false);
                } else if (TextUtils.isEmpty(cardNoEdit.getText().toString())) {
                    showToastResLong(R.string.bank_bumber, false);
                } else {
                    // Writes the typed values into the shared option so the request carries them.
                    // The password is passed through CryptoUtil.encrypt, while the code is sent as
                    // typed.
                    bankCardInfo.getSecondaryOption().setHolderName(cardHolderEdit.getText().toString());
                    bankCardInfo.getSecondaryOption().setCardNo(cardNoEdit.getText().toString());
                    startRequest(new BankAuthRequest(CryptoUtil.encrypt(passwordEdit.getText().toString()), verifyCodeEdit.getText().toString(), bankCardInfo.getSecondaryOption(), null, userInfo.getMobile()), null, 0);
                }
                break;
            case R.id.button3:
                showUnboundState();
                break;
            case R.id.layout2:
                showBankPicker();
                break;
        }
    }

    public void showBankPicker() {
        ((BaseActivity) getActivity()).hideKeyboard();
        // On the first tap, the list is fetched and onRequestSuccess calls back here to open the
        // picker once banks arrive.
        if (bankList.size() == 0) {
            startRequest(new BankListRequest(), null, 0);
        } else {
            bankPicker.setItems(bankList);
            bankPicker.setCyclic(false);
            bankPicker.setLinkage(true);
            bankPicker.setOnOptionSelectedListener(new OptionPicker.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(int index, int row, int column) {
                    // index is the chosen item's position in bankList; row and column are not
                    // used. The bank id is stored next to the name so the bind request carries it.
                    bankNameText.setText(bankList.get(index).getTitle());
                    bankCardInfo.getSecondaryOption().setBankName(bankList.get(index).getTitle());
                    bankCardInfo.getSecondaryOption().setId(bankList.get(index).getId());
                }
            });
            bankPicker.show();
        }

    }

    /**
     * what 1 carries the remaining milliseconds as a String in obj. what 2 re-enables the button
     * with the retry text. Returning false leaves the message unhandled for other callbacks.
     */
    Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendCodeButton.setEnabled(false);
                    // Integer division shows whole seconds, e.g. "59999" gives 59.
                    sendCodeButton.setText(getString(R.string.bt_get_vc_count, Long.valueOf((String) msg.obj) / 1000));
                    break;
                case 2:
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText(R.string.re_get_code);
                    break;
            }
            return false;
        }
    });
}

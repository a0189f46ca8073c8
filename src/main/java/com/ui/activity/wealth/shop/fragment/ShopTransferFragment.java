/*
 * Runs a transfer form. The sender's phone comes from the Cart stored in MyApplication, and button
 * requests a verification code for it. Each keystroke in the member phone field sends a UserQuery,
 * whose reply sets selectedMember. button1 checks the inputs and sends a TransferRequest built on
 * transferData; a result of "0" replaces this fragment with TransferIngFragment, and button2 swaps
 * to TransferNorFragment. After a code is sent, the countdown in RequestManager drives
 * countdownHandler, which is registered in onViewCreated and released in onDestroy.
 */
package com.ui.activity.wealth.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import app.MyApplication;
import app.fragment.BaseFragment;

import com.api.request.TransferCheckRequest;
import com.api.request.TransferRequest;
import com.api.request.UserQuery;
import com.api.request.VerifyCodeRequest;
import com.jlt.common.R;
import com.model.Cart;
import com.model.TransferInfo;
import com.ui.activity.IBrower;
import com.ui.activity.wealth.Transfer;
import com.ui.view.AutoCompleteTextView;

import net.http.base.ApiResponse;
import net.manager.RequestManager;

import util.PhoneValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShopTransferFragment extends BaseFragment implements View.OnClickListener {

    private TextView phoneEdit;
    EditText verifyCodeEdit, passwordEdit;
    EditText noteEdit;
    /**
     * Transfer details from the arguments. Submitting fills in their description and recipient,
     * and both follow-on fragments receive this object.
     */
    TransferInfo transferData;
	/**
	 * Member found by the latest phone lookup. It is null until a lookup succeeds and is set back
	 * to null after a failed one.
	 */
	TransferInfo selectedMember ;
	AutoCompleteTextView memberPhoneEdit;
    private TextView hintView, nameHint;
    private CheckBox agreeBox;
    CheckedTextView agreementCheck;
    private List<Cart> members = new ArrayList<>();
    /**
     * Cart read from MyApplication; only its mobile is used here.
     */
    Cart member;
    private int helpPage;

    public static ShopTransferFragment newInstance(TransferInfo transferInfo) {
        Bundle args = new Bundle();
        args.putSerializable(TransferInfo.class.getName(), transferInfo);
        ShopTransferFragment fragment = new ShopTransferFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_wealth_shop_transfer_do, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
		phoneEdit = (TextView) view.findViewById(R.id.editText1);
		verifyCodeEdit = (EditText) view.findViewById(R.id.editText2);
        passwordEdit = (EditText) view.findViewById(R.id.editText3);
		memberPhoneEdit = (AutoCompleteTextView) view.findViewById(R.id.editText4);

        hintView = (TextView) view.findViewById(R.id.textView);
        nameHint = (TextView) view.findViewById(R.id.textView_help);
        nameHint.setText("会员名称");
        hintView.setText("输入所转会员手机号自动查询");
        memberPhoneEdit.setText("");
        noteEdit = (EditText) view.findViewById(R.id.editText5);
        agreementCheck = (CheckedTextView) view.findViewById(R.id.checkedTextView);
        agreeBox = (CheckBox) view.findViewById(R.id.agree_state);

        view.findViewById(R.id.checkedTextView).setOnClickListener(this);
        view.findViewById(R.id.button1).setOnClickListener(this);
		view.findViewById(R.id.button2).setOnClickListener(this);
		view.findViewById(R.id.button).setOnClickListener(this);

        // A Cart must already be stored in MyApplication under its class name. Its mobile
        // prefills phoneEdit.
        member = (Cart) MyApplication.getInstance().get(Cart.class.getName());

        transferData = (TransferInfo) getArguments().getSerializable(TransferInfo.class.getName());

        phoneEdit.setText(member.getMobile());

		// Every text change in the member phone field starts a lookup.
		memberPhoneEdit.addTextChangedListener(new PhoneTextWatcher(memberPhoneEdit.getId()));
		memberPhoneEdit.setDefaultItemClickListener(Objects.requireNonNull(memberPhoneEdit).new ItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				super.onItemClick(parent, view, position, id);
			}
		});
		// Registered so that the countdown started after a code request reaches countdownHandler.
		RequestManager.getInstance().registerHandler(countdownHandler);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The checks run in this order and stop at the first failure with one toast: own phone
            // format, non-empty code, non-empty password, non-empty member phone, ticked agreement
            // box.
            case R.id.button1:
            	// validate the inputs before submitting the transfer
				if (!PhoneValidator.isValidPhone(phoneEdit.getText().toString())) {
					showToastResLong(R.string.PHONE_IS_NOT_RIGHT, false);
				} else {
					if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
						showToastResLong(R.string.VCCODE_IS_NOT_RIGHT, false);
					} else {
						if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
							showToastResLong(R.string.PASSWORD_NEEDED, false);
						} else {
							if (TextUtils.isEmpty(memberPhoneEdit.getText().toString())) {
								showToastResLong(R.string.NEED_HY_PHONE, false);
							} else {
								if (!agreeBox.isChecked()) {
									showToastResLong(R.string.NEED_CHECK_ZRXY, false);
								} else {
									if (TextUtils.isEmpty(noteEdit.getText()))
										noteEdit.setText("");
									// With no member looked up, a TransferInfo built from an empty
									// string supplies the recipient values copied below.
									if (selectedMember == null)
										selectedMember = new TransferInfo("");
									transferData.setDesc(noteEdit.getText().toString());
									transferData.getRecipient().setName(selectedMember.getRecipient().getCode());
									transferData.getRecipient().setCode(selectedMember.getRecipient().getAddress());
									transferData.getRecipient().setPhone(selectedMember.getRecipient().getName());
									transferData.getRecipient().setAddress(selectedMember.getRecipient().getPhone());
									// The password and code are sent with the request, and the
									// reply is handled in onRequestSuccess.
									startRequest(new TransferRequest(transferData, passwordEdit.getText().toString(),
											verifyCodeEdit.getText().toString()), null, 0);
								}
							}
						}
					}
				}
                break;
            case R.id.button2:
                // commitAllowingStateLoss lets the swap go through even after the activity has
                // saved its state, but that swap is then not restored.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, TransferNorFragment.newInstance(transferData)).commitAllowingStateLoss();
                break;
            case R.id.checkedTextView:
                ((Transfer) getActivity()).getInfo();
                // Help page 26 is opened in IBrower after the host Transfer activity's getInfo has
                // run; the host must be Transfer or that cast throws.
                helpPage = 26;
                startActivity(new Intent(getActivity(), IBrower.class)
                        .putExtra(IBrower.class.getSimpleName(), helpPage));
                break;
			//验证码
			case R.id.button:
				// The code is requested for the number in phoneEdit, prefilled from the Cart.
				startRequest(new VerifyCodeRequest(phoneEdit.getText().toString()), null, 0);
				break;

        }
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        // A transfer check reply moves the host Transfer activity to its fragment 1.
        if (response instanceof TransferCheckRequest) {
            ((Transfer) getActivity()).showFragment(1);
        }
        if (response instanceof TransferRequest) {
            // Only result "0" moves on to TransferIngFragment; any other result leaves the form as
            // it is.
            if (((TransferRequest) response).getResult().equals("0"))
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id
                        .container, TransferIngFragment.newInstance(transferData)).commitAllowingStateLoss();
        }
        if (response instanceof UserQuery) {
            // The latest lookup reply becomes the target member, and its name replaces the hint.
            // A reply without a member leaves no target member and the hint as it is.
            selectedMember = ((UserQuery) response).getUser();
            if (selectedMember != null) {
                ArrayList<String> list = new ArrayList<>();
                list.clear();
                if (!TextUtils.isEmpty((selectedMember.getRecipient().getName())))
                    list.add(selectedMember.getRecipient().getName());
                hintView.setText(selectedMember.getRecipient().getCode());
            }
        }
		if (response instanceof VerifyCodeRequest) {
			// Focus moves to the code field and the shared countdown starts, whose ticks arrive in
			// countdownHandler.
			verifyCodeEdit.requestFocus();
			RequestManager.getInstance().startCountdown();
			showToastResLong(R.string.CODE_SEND_U_PHONE, true);
		}
    }

    @Override
    public void onRequestError(ApiResponse response, Throwable e) {
        // Lookup errors are not passed to the base handler. A lookup is sent on every keystroke,
        // including partial numbers; a failed one leaves no target member.
        if (response instanceof UserQuery) {
            selectedMember = null;
        } else {
            super.onRequestError(response, e);
        }
    }

    /**
     * Sends the whole current text as a lookup on each change, so typing "138" and then "1380"
     * sends two requests.
     */
    class PhoneTextWatcher implements TextWatcher {
        int viewId;

        public PhoneTextWatcher(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The hint is reset first, so a result for earlier text isn't shown while the new
            // lookup runs.
            hintView.setText("输入所转会员手机号自动查询");
            startRequest(new UserQuery(s.toString()), null, -1);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
	//验证码获取成功后-获取验证码倒计时
	Handler countdownHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// msg.obj holds the milliseconds left as a String, shown in whole seconds: "45000"
				// shows 45. The button stays disabled while the countdown runs.
				case 1:
					getView().findViewById(R.id.button).setEnabled(false);
					((Button) getView().findViewById(R.id.button)).setText(getString(R.string.bt_get_vc_count, Long.valueOf((String) msg.obj) / 1000));
					break;
				// When the countdown ends, the button is enabled again and shows the re-request
				// text.
				case 2:
					getView().findViewById(R.id.button).setEnabled(true);
					((Button) getView().findViewById(R.id.button)).setText(R.string.re_get_code);
					break;
			}
			// Returning false also lets the Handler's own handleMessage run, which does nothing
			// because this Handler is not subclassed.
			return false;
		}
	});
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the shared timer that was started after a successful code request, and drops the
		// ticks it already sent, which would find no view.
		RequestManager.getInstance().release();
		countdownHandler.removeCallbacksAndMessages(null);
	}

}

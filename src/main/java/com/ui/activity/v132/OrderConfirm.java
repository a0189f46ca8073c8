/*
 * Confirms an order received as a ResultPage extra: it lists the cart items, picks a delivery
 * address and identifies a recipient by phone number before sending OrderGen. initView fills the
 * recipient from the stored user and requests AddrList so the first saved address becomes the
 * default. Tapping layout1 picks another address through AddressChooseList. Edits to the phone
 * field are debounced by 800 ms through handler before UserQueryWithType looks the number up. The
 * recipient Token is shared by fillUserInfo, onTextChanged, the lookup result and submission; null
 * there blocks submission. When OrderGen succeeds, OrderPay opens with the returned order and this
 * screen closes.
 */
package com.ui.activity.v132;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.api.request.UserQueryWithType;
import com.g.a.order.AddrList;
import com.g.a.order.OrderGen;
import com.jlt.common.R;
import com.model.Cart;
import com.model.PoiInfo;
import com.model.ResultPage;
import com.model.Token;
import com.ui.activity.BaseActivity;
import com.ui.activity.v132.adapter.CartAdapter;

import tools.DialogManager;

import java.util.List;

import net.http.base.ApiResponse;

import org.cj.exception.LocationException;

public class OrderConfirm extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, Runnable {
    /**
     * Mutable order sent with OrderGen. The address and name are written into it here before
     * submission.
     */
    ResultPage order;
    CartAdapter adapter;
    ListView listView;
    TextView recipientNameView,addressNameView,addressDetailView,codeView;
    EditText phoneEdit,remarkEdit;

    @Override
    public int getTitleResId() {
        return R.string.order_confirm;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_good_shoppingcart_confirm;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        // The extra must be present, because its items are read right away for the adapter.
        order=(ResultPage)getIntent().getSerializableExtra(ResultPage.class.getName());
        listView=(ListView)findViewById(R.id.listView);
        addressNameView=(TextView)findViewById(R.id.textView1_1);
        addressDetailView=(TextView)findViewById(R.id.textView1_2);
        codeView=(TextView)findViewById(org.cj.R.id.textView1);
        recipientNameView=(TextView)findViewById(R.id.textView2);
        phoneEdit=(EditText) findViewById(R.id.editText2);
        remarkEdit=(EditText)findViewById(R.id.editText1);
        adapter=new CartAdapter(this,order.getItems());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        fillUserInfo();
        // The first address in the response becomes the default. An empty list shows a hint
        // instead.
        startRequest(new AddrList(), null, 0);
        // The watcher is attached only after fillUserInfo has filled the phone field. Attached
        // earlier, that setText would schedule a lookup, or set recipient to null for text under 11
        // characters.
        phoneEdit.addTextChangedListener(this);
        remarkEdit.requestFocus();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void Click(View view)
    {
        switch (view.getId())
        {
            case R.id.layout1:
                startActivityForResult(new Intent(this, AddressChooseList.class), 0x10c);
                break;
            case R.id.button1:
                // Submission needs both an address and a recipient. recipient is null when there
                // is no stored user, when the phone text is shorter than 11 characters, or when a
                // lookup found nobody.
                if(order.getAddress()==null)
                    showToastResLong(R.string.choose_address,false);
                else if(recipient==null)
                    showToast("请先设置赠送人");
                else {
                    // The remark text is stored as the order's name.
                    order.setName(remarkEdit.getText().toString());
                    startRequest(new OrderGen(order,recipient),null,0);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
                case 0x10c:
                    // AddressChooseList returns data only when an entry is tapped. Leaving it with
                    // back gives null data and keeps the current address.
                    order.setAddress((PoiInfo) data.getSerializableExtra(PoiInfo.class.getName()));
                    refreshAddressView();
                    break;
            }
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        if (response instanceof AddrList) {
            List<PoiInfo> list=((AddrList)response).getAddrList();
            // With three saved addresses, only the first one, list.get(0), is applied.
            if(list.size()>0) {
                order.setAddress(list.get(0));
                refreshAddressView();
            }
            else {
                ((TextView) findViewById(R.id.textView0)).setHint(R.string.choose_address);
            }
        }
        else if(response instanceof UserQueryWithType )
        {
            // Drops any lookup scheduled while this request was in flight, so a stale lookup does
            // not overwrite the result.
            handler.removeCallbacks(this);
            recipient=((UserQueryWithType)response).getUser();
            // The watcher is detached while the found name is written into the field, so this
            // setText neither schedules another lookup nor clears recipient. It is attached again
            // after both branches, so it is detached in both.
            phoneEdit.removeTextChangedListener(this);
            if(recipient!=null)
            {
                // The Token's code goes to the name view and its name goes into the phone field,
                // the same mapping fillUserInfo uses.
                recipientNameView.setText(recipient.getCode());
                phoneEdit.setText(recipient.getName());
                // Puts the cursor at the end of the text just written.
                phoneEdit.setSelection(recipient.getName().length());
            }
            else
            {
                recipientNameView.setText("");
                // recipient stays null, so Click refuses to submit until a number that resolves is
                // entered.
                DialogManager.getInstance().showConfirmDialog(getString(R.string.tishi),getString(R.string.UN_FIND_HY),this,null,false);
            }
            phoneEdit.addTextChangedListener(this);
        }
        else
        {
            // Every response other than AddrList and UserQueryWithType closes the screen. OrderGen
            // first opens OrderPay with the order returned by the server.
            if(response instanceof OrderGen)
            {
                order=((OrderGen)response).getOrder();
                // Status is set to 1 on the returned order before it goes to OrderPay.
                order.setStatus(1);
                startActivity(new Intent(this,OrderPay.class).putExtra(ResultPage.class.getName(), order));
            }
            finish();
        }
    }

    @Override
    public void onRequestError(ApiResponse response, Throwable error) {
        super.onRequestError(response, error);
        if(response instanceof  UserQueryWithType)
        {
            // Only the shown name is cleared; recipient is left as it is.
            recipientNameView.setText("");
        }
    }

    void fillUserInfo()
    {
        // Fills the adapter again with the same items given to its constructor.
        adapter.setItems(order.getItems());
        Cart cart = null;
        try {
            cart = requireUserInfo();
            recipient.setName(cart.getMobile());
            recipient.setCode(cart.getName());
            recipient.setId(cart.getId());
            phoneEdit.setText(cart.getMobile());
            recipientNameView.setText(cart.getName());
        } catch (LocationException e) {
            e.printStackTrace();
            // no stored user: no recipient until a lookup finds one
            recipient=null;
        }
    }

    void refreshAddressView()
    {
        ((TextView)findViewById(R.id.textView0)).setHint("");
        addressDetailView.setText(order.getAddress().getProvince()+order.getAddress().getCity()+order.getAddress().getCounty()+order.getAddress().getAddress());
        addressNameView.setText(getString(R.string.contact, order.getAddress().getContactName(), order.getAddress().getTel()));
    }

    /**
     * Posts the delayed lookup; this activity itself is the Runnable.
     */
    Handler handler=new Handler();
    /**
     * Starts as an empty Token so fillUserInfo can fill it; null means no recipient is chosen.
     */
    Token recipient=new Token();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change cancels the pending lookup, restarting the 800 ms wait. If 11 digits are
        // typed quickly, one lookup runs 800 ms after the last keystroke.
        handler.removeCallbacks(this);
        // look the recipient up once a full number has been typed and input pauses
        if (!TextUtils.isEmpty(s) && s.length() >= 11) {
            handler.postDelayed(this, 800);
        }
        else {
            recipientNameView.setText("");
            recipient=null;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void run() {
        // Reads the field's text at the moment the lookup runs, not at the moment it was
        // scheduled.
        startRequest(new UserQueryWithType(phoneEdit.getText().toString(), 1, 0), null, -1);
    }
}

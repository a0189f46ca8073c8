package com.ui.activity.v132.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.g.a.order.AddrList;
import com.g.a.order.AddrOp;
import com.jlt.common.R;
import com.model.PoiInfo;
import com.ui.activity.BaseActivity;
import com.ui.activity.v132.adapter.AddressAdapter;

import java.util.ArrayList;
import java.util.List;

import net.http.base.ApiResponse;

/**
 * The address book: the user's addresses, the default first. Each row sets itself as the default,
 * opens the editor or is deleted; the list is fetched again after each of them.
 */
public class AddressList extends BaseActivity {

    AddressAdapter adapter;
    ListView listView;
    List<PoiInfo> addressList = new ArrayList<PoiInfo>();

    @Override
    public int getTitleResId() {
        return R.string.address_manage;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_good_address_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new AddressAdapter(this, addressList);
        listView.setAdapter(adapter);
        // A new address is added in AddressEdit; its result reloads the list.
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddressList.this, AddressEdit.class), 0x386);
            }
        });
        loadAddresses();
    }

    void loadAddresses() {
        startRequest(new AddrList(), null, 0);
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        if (response instanceof AddrList) {
            addressList = ((AddrList) response).getAddrList();
            adapter.setItems(addressList);
        } else if (response instanceof AddrOp) {
            loadAddresses();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddressEdit returns the saved address
        if (data != null) {
            loadAddresses();
        }
    }
}

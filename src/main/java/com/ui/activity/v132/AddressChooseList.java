/*
 * Shows the user's saved addresses in a list and hands the tapped one back to the calling screen.
 * Opening the screen sends an AddrList request, and onRequestSuccess replaces addressList and the
 * adapter's items with the response. A tap returns that entry as a PoiInfo extra with RESULT_OK
 * and closes the screen. The "add" menu item opens AddressEdit, and the list is reloaded whenever
 * that screen returns data.
 */
package com.ui.activity.v132;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jlt.common.R;
import com.model.PoiInfo;
import com.g.a.order.AddrList;
import com.ui.activity.BaseActivity;
import com.ui.activity.v132.adapter.AddressChooseAdapter;
import com.ui.activity.v132.me.AddressEdit;

import java.util.ArrayList;
import java.util.List;

import net.http.base.ApiResponse;

public class AddressChooseList extends BaseActivity implements
        AdapterView.OnItemClickListener {

    AddressChooseAdapter adapter;
    ListView listView;
    /**
     * Starts empty so the adapter has a list before the first response. Each load replaces this
     * reference rather than refilling it, so onItemClick reads the same list the adapter last
     * received through setItems.
     */
    List<PoiInfo> addressList = new ArrayList<PoiInfo>();

    @Override
    public int getTitleResId() {
        return R.string.change_address;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_good_address_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(R.mipmap.back_nor,-1);
        listView=(ListView) findViewById(R.id.listView);
        adapter = new AddressChooseAdapter(this, addressList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The layout's button1 is hidden; adding an address goes through the options menu item
        // instead.
        findViewById(R.id.button1).setVisibility(View.GONE);
        loadAddresses();
    }

    void loadAddresses()
    {
        startRequest(new AddrList(), null, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item has id 0. onOptionsItemSelected does not check the id, so selecting this item
        // opens AddressEdit.
        menu.add(0, 0, 1, R.string.add).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(this, AddressEdit.class);
        // onActivityResult ignores this request code. Whether the list reloads depends only on the
        // returned data being non-null.
        startActivityForResult(intent, 0x386);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        if (response instanceof AddrList) {
            addressList = ((AddrList) response).getAddrList();
            adapter.setItems(addressList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // The caller reads the address from the extra keyed by PoiInfo's class name. OrderConfirm
        // does this for its request code 0x10c.
        setResult(RESULT_OK,new Intent().putExtra(PoiInfo.class.getName(),addressList.get(position)));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // reload after an address has been added or edited
        if(data!=null)
        {
            loadAddresses();
        }
    }
}

/*
 * One PoiInfo is edited in place. The area picker writes province, city and county into it at
 * once, but name, phone and street are copied from the fields only on save. AddrEdit sends that
 * object, and its success hands the same object back to the caller, so the caller sees every edit.
 * When the area data are not loaded yet, tapping the area fetches the city list instead of opening
 * the picker.
 */
package com.ui.activity.v132.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.g.a.order.AddrEdit;
import com.jlt.common.R;
import com.model.PoiInfo;
import com.permission.PermissionManager;
import com.ui.activity.BaseActivity;

import net.http.base.ApiResponse;

/**
 * Adds an address, or edits the PoiInfo it is started with: the area from the area picker, the
 * contact's name and phone and the street. Saving returns the address under the PoiInfo class
 * name.
 */
public class AddressEdit extends BaseActivity implements PermissionManager.PermissionCallback {

    PoiInfo address;
    TextView areaView;
    EditText nameEdit, phoneEdit, streetEdit;

    @Override
    public int getTitleResId() {
        return R.string.address_edit;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_address_edit;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        areaView = (TextView) findViewById(R.id.area_layout);
        nameEdit = (EditText) findViewById(R.id.editText1);
        phoneEdit = (EditText) findViewById(R.id.editText2);
        streetEdit = (EditText) findViewById(R.id.editText3);
        // The caller passes the address under PoiInfo's class name, and the same key carries it
        // back in the result.
        address = (PoiInfo) getIntent().getSerializableExtra(PoiInfo.class.getName());
        if (address == null) {
            // without an id the address is added
            address = new PoiInfo();
        } else {
            areaView.setText(address.getProvince() + address.getCity() + address.getCounty());
            nameEdit.setText(address.getContactName());
            phoneEdit.setText(address.getTel());
            streetEdit.setText(address.getAddress());
        }
    }

    public void Click(View view) {
        switch (view.getId()) {
            case R.id.area_layout:
                // The picker opens on the address's current area; it returns false when the area
                // data are missing.
                if (!PermissionManager.getInstance().pickArea(this, this, address.getProvince(),
                        address.getCity(), address.getCounty())) {
                    requestCityList();
                }
                break;
            case R.id.button1:
                // No field is checked before sending; empty text is saved as it stands.
                address.setContactName(nameEdit.getText().toString());
                address.setTel(phoneEdit.getText().toString());
                address.setAddress(streetEdit.getText().toString());
                startRequest(new AddrEdit(address), null, 0);
                break;
        }
    }

    @Override
    public void onAreaSelected(String province, String city, String county) {
        address.setProvince(province);
        address.setCity(city);
        address.setCounty(county);
        areaView.setText(province + city + county);
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        if (response instanceof AddrEdit) {
            // Only a successful AddrEdit sets a result here; the caller reads the address under
            // the same key it used to pass it in.
            setResult(RESULT_OK, new Intent().putExtra(PoiInfo.class.getName(), address));
            finish();
        }
    }
}

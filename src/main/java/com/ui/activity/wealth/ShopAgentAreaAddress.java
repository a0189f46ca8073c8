/*
 * Copies the area, coordinates and street of the profile passed as a UserInfoBase extra into its
 * own PoiInfo, which all later edits change. Area taps go to PermissionManager.pickArea, which
 * reports a choice back through onAreaSelected. The confirm button adds the typed street and
 * returns the PoiInfo under PoiInfo's class name.
 */
package com.ui.activity.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jlt.common.R;
import com.model.PoiInfo;
import com.model.UserInfoBase;
import com.permission.PermissionManager;
import com.ui.activity.BaseActivity;

/**
 * Picks a shop's address: the area (province, city, county) from the area picker and the street
 * typed in, returned as a PoiInfo.
 */
public class ShopAgentAreaAddress extends BaseActivity implements PermissionManager.PermissionCallback {

	PoiInfo address = new PoiInfo();
	TextView areaView;
	EditText streetInput;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_wealth_area_address;
	}

	@Override
	public int getTitleResId() {
		return R.string.dpdz;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		areaView = (TextView) findViewById(R.id.textView1);
		streetInput = (EditText) findViewById(R.id.editText1);
		// starts from the shop's address; the caller's object stays as it is
		PoiInfo current = ((UserInfoBase) getIntent().getSerializableExtra(UserInfoBase.class.getName())).getProfile();
		// Reuses the picker's callback, so the seeded area fills both the PoiInfo and the label.
		onAreaSelected(current.getProvince(), current.getCity(), current.getCounty());
		address.setLatitude(current.getLatitude());
		address.setLongitude(current.getLongitude());
		streetInput.setText(current.getAddress());
	}

	public void Click(View v) {
		switch (v.getId()) {
		case R.id.area_layout:
			// When pickArea returns false, the area list is requested again instead.
			if (!PermissionManager.getInstance().pickArea(this, this, address.getProvince(), address.getCity(),
					address.getCounty())) {
				requestCityList();
			}
			break;
		case R.id.button1:
			// The street is read from the field only here, so edits before confirming never reach
			// the PoiInfo.
			address.setAddress(streetInput.getText().toString());
			setResult(RESULT_OK, new Intent().putExtra(PoiInfo.class.getName(), address));
			exitActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onAreaSelected(String province, String city, String county) {
		address.setProvince(province);
		address.setCity(city);
		address.setCounty(county);
		// Null parts become empty strings: province "A", city null and county "C" show "AC".
		areaView.setText((province == null ? "" : province) + (city == null ? "" : city) + (county == null ? "" : county));
	}
}

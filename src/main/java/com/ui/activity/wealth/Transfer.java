package com.ui.activity.wealth;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.api.request.TransferCheckRequest;
import com.jlt.common.R;
import com.model.TransferInfo;
import com.model.UserInfoBase;
import com.ui.activity.BaseActivity;
import com.ui.activity.wealth.shop.fragment.TransferIngFragment;
import com.ui.activity.wealth.shop.fragment.TransferNorFragment;

import net.http.base.ApiResponse;

import org.cj.model.OrderDetail;

/**
 * Transfers a shop to another member, in steps shown as pages: the state of the shop's transfer
 * decides whether the current holder (no transfer, or a cancelled one) or the transfer in progress
 * shows.
 */
public class Transfer extends BaseActivity {

	UserInfoBase info;
	TransferInfo transferInfo;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_framelayout;
	}

	@Override
	public int getTitleResId() {
		return R.string.dpzr;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		info = (UserInfoBase) getIntent().getSerializableExtra(OrderDetail.class.getName());
		// the transfer is named by the shop's id
		transferInfo = new TransferInfo(info.getId());
		startRequest(new TransferCheckRequest(transferInfo), null, 0);
	}

	/** The shop being transferred. */
	public UserInfoBase getInfo() {
		return info;
	}

	/** Shows the page of the given step: 2 under review and 3 rejected show the transfer, others the holder. */
	public void showFragment(int step) {
		Fragment fragment;
		switch (step) {
		case 2:
		case 3:
			fragment = TransferIngFragment.newInstance(transferInfo);
			break;
		default:
			fragment = TransferNorFragment.newInstance(transferInfo);
			break;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
	}

	@Override
	public void onRequestSuccess(ApiResponse response) {
		super.onRequestSuccess(response);
		if (response instanceof TransferCheckRequest)
			showFragment(Integer.parseInt(transferInfo.getState()));
	}
}

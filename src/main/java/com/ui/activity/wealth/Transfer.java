package com.ui.activity.wealth;

import com.model.UserInfoBase;
import com.ui.activity.BaseActivity;

/**
 * Transfers a shop to another member, in steps shown as pages.
 */
public class Transfer extends BaseActivity {

	UserInfoBase info;

	/** The shop being transferred. */
	public UserInfoBase getInfo() {
		return info;
	}

	/** Shows the page of the given step. */
	public void showFragment(int step) {
	}
}

package com.ui.activity.v132.order;

import app.fragment.BaseFragment;

import com.model.ResultPage;

/**
 * One page of the order list: the user's orders of one status.
 */
public class OrderFragment extends BaseFragment {

	/** Asks for the reason and cancels the order. */
	public void cancelOrder(ResultPage order) {
	}
}

/*
 * Each page keeps one UserProfile of query parameters. Its type comes from the status argument and
 * its start moves for each further page, and OrderList2 is sent through BaseFragment's
 * startRequest. Answers reach onRequestSuccess or onRequestError, which use params.isFirstPage to
 * tell a first page from a later one and stop the matching list animation. Order actions come back
 * as ShopOrderOp answers and end by asking the host OrderList to reload every page, so the host
 * must be an OrderList.
 */
package com.ui.activity.v132.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import app.fragment.BaseFragment;

import com.g.a.order.OrderList2;
import com.g.a.order.ShopOrderOp;
import com.jlt.common.R;
import com.model.ResultPage;
import com.model.UserProfile;
import com.ui.activity.IBrower;
import com.ui.activity.v132.adapter.OrderAdapter;
import com.ui.activity.v132.me.OrderList;

import java.util.ArrayList;
import java.util.List;

import net.http.base.ApiResponse;

import org.cj.model.OrderDetail;

import tools.DialogManager;

import v.Widget.listview.PullListView;
import v.Widget.listview.RefreshListView;

/**
 * One page of the order list: the user's orders of one status, paged, with pull to refresh and
 * load more. A row opens the order's detail page; its buttons pay, cancel, confirm receipt or
 * delete, and every page of OrderList is loaded again after an order has changed.
 */
public class OrderFragment extends BaseFragment implements AdapterView.OnItemClickListener, RefreshListView.LoadListener {

	PullListView listView;
	OrderAdapter adapter;
	List<ResultPage> orders = new ArrayList<ResultPage>();
	/**
	 * Query state kept across requests: the status type, plus the start that onRefresh resets and
	 * onLoadMore advances.
	 */
	UserProfile params = new UserProfile();

	/** A page of the orders of the status, 0 for all. */
	public static OrderFragment newInstance(int status) {
		Bundle bundle = new Bundle();
		bundle.putInt("status", status);
		OrderFragment fragment = new OrderFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_order, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The status set by newInstance is read back from the arguments and becomes the type sent
		// with every request.
		int status = getArguments().getInt("status");
		params.setType(String.valueOf(status));
		listView = (PullListView) view.findViewById(R.id.listView);
		adapter = new OrderAdapter(getActivity(), orders, status, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setIListViewListener(this);
		// Load state 1 with the empty-list text; refresh passes the same state with no text.
		listView.setLoadState(1, getString(R.string.no_order));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		listView = null;
	}

	/** Loads the first page again; nothing while the page has no view, which loads when made. */
	public void refresh() {
		if (listView != null)
			listView.setLoadState(1, null);
	}

	@Override
	public void onRefresh() {
		params.reset();
		startRequest(new OrderList2(params), null, -1);
	}

	@Override
	public void onLoadMore() {
		// Start is 1-based on the count held, so with 10 orders loaded the next request asks from
		// 11.
		params.setStart(String.valueOf(orders.size() + 1));
		startRequest(new OrderList2(params), null, -1);
	}

	@Override
	public void onRequestSuccess(ApiResponse response) {
		super.onRequestSuccess(response);
		if (response instanceof OrderList2) {
			OrderList2 list = (OrderList2) response;
			// A first page replaces the list and ends the pull to refresh; a later page only ends
			// load more.
			if (params.isFirstPage()) {
				orders.clear();
				listView.stopRefresh(true, null);
			} else
				listView.stopLoadMore();
			orders.addAll(list.getOrders());
			// Load more stays on while fewer orders are held than the server's sum: 20 of 25 keeps
			// it on, 25 of 25 turns it off.
			listView.setPullLoadEnable(orders.size() < list.getSum());
			adapter.setItems(orders);
		} else if (response instanceof ShopOrderOp) {
			// Op 1 is a cancel, 2 a delete and 3 a confirmed receipt; any other op shows no toast
			// but still reloads.
			switch (((ShopOrderOp) response).getOp()) {
				case 1:
					showToastResLong(R.string.CANCLE_SUCCESS, true);
					break;
				case 2:
					showToastResLong(R.string.DEL_SUCCESS, true);
					break;
				case 3:
					showToastResLong(R.string.SH_SUCCESS, true);
					break;
			}
			((OrderList) getActivity()).reload();
		}
	}

	@Override
	public void onRequestError(ApiResponse response, Throwable error) {
		super.onRequestError(response, error);
		if (response instanceof OrderList2) {
			if (params.isFirstPage())
				listView.stopRefresh(false, error);
			else
				listView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list's header
		if (position != 0) {
			// The header shifts positions by one, so row 1 is orders[0]; 64 is both the page kind
			// for IBrower and the request code.
			startActivityForResult(new Intent(getActivity(), IBrower.class)
					.putExtra(IBrower.class.getSimpleName(), 64)
					.putExtra(OrderDetail.class.getSimpleName(), orders.get(position - 1)), 64);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the detail page answers RESULT_OK once it has changed the order
		if (resultCode == Activity.RESULT_OK) {
			((OrderList) getActivity()).reload();
		}
	}

	/** Asks for the reason and cancels the order. */
	public void cancelOrder(final ResultPage order) {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_cancle, null);
		DialogManager.getInstance().showViewDialog(getActivity(), contentView);
		((RadioGroup) contentView.findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				DialogManager.getInstance().dismiss();
				// Any checked button not matched below keeps the "other" reason.
				int text = R.string.cancle_other;
				switch (checkedId) {
					case R.id.radioButton1:
						text = R.string.cancle_buy;
						break;
					case R.id.radioButton2:
						text = R.string.cancle_error;
						break;
					case R.id.radioButton3:
						text = R.string.cancle_goods;
						break;
				}
				// Choosing a reason closes the dialog and sends it at once as op 1, the op whose
				// success shows the cancel toast.
				startRequest(new ShopOrderOp(order, 1, getString(text)), null, 0);
			}
		});
	}
}

/*
 * A paged list of ads (index 1) or announcements (index 2), fetched with AdvList requests. The
 * UserProfile held in pager carries the type and start offset. onRefresh resets it and asks for
 * the first page, and onLoadMore moves the start past the items already held. onRequestSuccess
 * appends the list that matches the type, clearing it first on the first page, and leaves
 * load-more on while fewer items are held than the server's total. Taps open goods detail or the
 * in-app browser, depending on the record.
 */
package com.ui.activity.Message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.api.request.AdvList;
import com.jlt.common.R;
import com.model.OrderRecord;
import com.model.Settings;
import com.model.UserProfile;
import com.ui.adapter.NoticeAdapter;
import com.ui.activity.BaseActivity;
import com.ui.activity.IBrower;
import com.ui.activity.good.GoodsDetail;

import net.http.base.ApiResponse;

import org.cj.model.OrderDetail;

import java.util.ArrayList;
import java.util.List;

import v.Widget.listview.PullListView;
import v.Widget.listview.RefreshListView;

//广告 公告列表 通知 
public class Notice extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, RefreshListView.LoadListener {

	PullListView listView;

	NoticeAdapter adapter;

	List<OrderRecord> items = new ArrayList<OrderRecord>();

	int type;

	UserProfile pager = new UserProfile();

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		type = getIntent().getIntExtra("index", 0);
		switch (type) {
		case 1:
			setTitle(R.string.MyAD);
			break;
		case 2:
			setTitle(R.string.MyNotice);
			break;
		}
		// The type is sent as a string, for example "1" for ads.
		pager.setType(type + "");
		listView = (PullListView) findViewById(R.id.listView);
		adapter = new NoticeAdapter(this, items, type);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setIListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setLoadState(1, null);
		bindScrollListener(listView.getListView());
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_notice;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRequestSuccess(ApiResponse res) {
		super.onRequestSuccess(res);
		AdvList list = (AdvList) res;
		// isFirstPage decides whether the list is replaced or appended to, and which stop call
		// below ends the loading indicator.
		if (pager.isFirstPage()) {
			items.clear();
		}
		items.addAll(type == 1 ? list.getAdvList() : list.getNotList());
		// Example: with 20 items held and advSum 45, load-more stays enabled; once 45 are held it
		// turns off.
		listView.setPullLoadEnable(items.size() < (type == 1 ? list.getAdvSum() : list.getNotSum()));
		if (pager.isFirstPage()) {
			listView.stopRefresh(true, null);
		} else {
			listView.stopLoadMore();
		}
		adapter.setItems(items);
	}

	@Override
	public void onRequestError(ApiResponse res, Throwable error) {
		super.onRequestError(res, error);
		if (pager.isFirstPage()) {
			listView.stopRefresh(false, error);
		} else {
			listView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Position 0 is treated as a header row and the rest are shifted by one, so position 3
		// maps to items.get(2).
		if (position != 0) {
			OrderRecord item = items.get(position - 1);
			// The amount field picks the target. 1 opens goods detail with cover as the goods id,
			// 2 opens the browser in mode 0 with the record, and 3 opens the browser in mode 34
			// with Settings built from remark. Other values do nothing.
			switch (item.getAmount()) {
			case 1:
				startActivity(new Intent(Notice.this, GoodsDetail.class).putExtra("goods_id", item.getCover()));
				break;
			case 2:
				startActivity(new Intent(Notice.this, IBrower.class).putExtra(IBrower.class.getName(), 0).putExtra(
						OrderDetail.class.getSimpleName(), item));
				break;

			case 3:
				startActivity(new Intent(Notice.this, IBrower.class)
						.putExtra(OrderDetail.class.getSimpleName(), new Settings(item.getRemark()))
						.putExtra(IBrower.class.getSimpleName(), 34));
				break;
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		return false;
	}

	@Override
	public void onRefresh() {
		pager.reset();
		// Load-more stays off until the first page's response decides it again in
		// onRequestSuccess.
		listView.setPullLoadEnable(false);
		startRequest(new AdvList(pager), null, -1);
	}

	@Override
	public void onLoadMore() {
		// The start offset is 1-based: with 20 items held, the next request starts at "21".
		pager.setStart(String.valueOf(items.size() + 1));
		startRequest(new AdvList(pager), null, -1);
	}

}

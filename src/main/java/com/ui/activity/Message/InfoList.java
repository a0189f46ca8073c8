/*
 * Lists messages from MessageManager and offers a menu action that clears them after confirmation.
 * onRefresh loads on a background thread that assigns a new list to the items field, then signals
 * the main-thread handler, which hands that list to the adapter and sets the list's load state.
 * onRefresh is the only loading path here, and it runs again after a clear. Item clicks and
 * load-more do nothing.
 */
package com.ui.activity.Message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.manager.MessageManager;
import com.jlt.common.R;
import com.model.Status;
import com.ui.adapter.InfoAdapter;
import com.ui.activity.BaseActivity;

import util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import v.Widget.listview.PullListView;
import v.Widget.listview.RefreshListView;

public class InfoList extends BaseActivity implements AdapterView.OnItemClickListener, RefreshListView.LoadListener {

	InfoAdapter adapter;
	PullListView listView;

	List<Status> items = new ArrayList<Status>();

	/**
	 * Built on the main thread when the activity is constructed, so handleMessage runs on the UI
	 * thread. The message content is ignored: it only signals that items has been reassigned.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			adapter.setItems(items);
			// Moves the list from the state 1 set in initView to state 0 once the data is in.
			listView.setLoadState(0, null);
			return false;
		}
	});

	@Override
	public int getTitleResId() {
		return R.string.my_info;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.view_list;
	}

	@Override
	public boolean shouldShowLoading() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a single item with id 0, shown in the toolbar if there is room.
		menu.add(0, 0, 1, R.string.clear_list).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item id is not checked, so every selection that reaches this method opens the
		// confirm dialog.
		DialogUtil.showConfirmDialog(this, R.string.CONFIRM_CLEAR_MSG, new DialogUtil.ConfirmListener() {

			@Override
			public void onConfirm() {
				MessageManager.clearMessages(InfoList.this);
				// Reloads after clearing so the adapter shows the emptied store.
				onRefresh();
			}
		});
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		listView = (PullListView) findViewById(R.id.pull);
		adapter = new InfoAdapter(this, items);
		listView.setAdapter(adapter);
		// Pull-to-refresh is off and the header and footer are hidden, so the user cannot start a
		// reload by gesture here.
		listView.setPullRefreshEnable(false);
		listView.setIListViewListener(this);
		listView.hideHeader();
		listView.hideFooter();
		listView.setLoadState(1, null);
		listView.setOnItemClickListener(this);
		bindScrollListener(listView.getListView());
	}

	@Override
	public void onRefresh() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Assigns a fresh list to the field rather than filling the adapter's list. The
				// adapter sees it only after the handler calls setItems.
				items = MessageManager.getMessages(InfoList.this, false);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	}
}

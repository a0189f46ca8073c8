/*
 * The list is rebuilt from the cached Cart in every onResume, so each return reads the cache
 * afresh. Accounts and row labels are filled in the same loop, which keeps each list position
 * equal to its index in accounts for onItemClick.
 */
package com.ui.activity.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.MyApplication;

import com.jlt.common.R;
import com.model.Cart;
import com.model.Settings;
import com.ui.activity.BaseActivity;
import com.ui.activity.wealth.shop.ShopInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's accounts of one kind (started with the kind under this class's name; shops are kind
 * "1"), each with its status; a tap opens its profile.
 */
public class SAAManager extends BaseActivity implements AdapterView.OnItemClickListener {

	String kind;
	List<Settings> accounts = new ArrayList<Settings>();
	ListView listView;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_wealth_saa;
	}

	@Override
	public int getTitleResId() {
		return R.string.zhgl;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		kind = getIntent().getStringExtra(SAAManager.class.getName());
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the cached user's accounts, as the wealth tab last loaded them
		Cart user = (Cart) MyApplication.getInstance().get(Cart.class.getName());
		String[] auths = getResources().getStringArray(R.array.auths);
		List<String> names = new ArrayList<String>();
		// Cleared first because onResume runs again on each return and would otherwise add the
		// same accounts twice.
		accounts.clear();
		for (Settings account : user.getItems())
			if (account.getKind().equals(kind)) {
				accounts.add(account);
				// The label is the name with the status in full-width brackets; the status string
				// indexes auths, so "1" picks its second entry.
				names.add(account.getName() + "（" + auths[Integer.parseInt(account.getAuthStatus())] + "）");
			}
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's Settings goes to ShopInfo whatever its kind.
		startActivity(new Intent(this, ShopInfo.class).putExtra(Settings.class.getName(), accounts.get(position)));
	}
}

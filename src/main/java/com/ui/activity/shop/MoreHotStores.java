/*
 * Paged list of hot stores with pull-to-refresh, load-more and each store's distance from the
 * user. onRefresh resets the paging params and replaces the list; onLoadMore asks for the rows
 * after the current count and appends them. The loadingMore flag tells the success and error
 * handlers which mode the last request used, so they stop the matching spinner. The activity and
 * its adapter share one stores list. LocationHelper starts in initView and stops in onDestroy, and
 * each location fix redraws the rows so their distances update.
 */
package com.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.api.request.SpHotList;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.jlt.common.R;
import com.model.PoiInfo;
import com.model.Settings;
import com.model.UserProfile;
import com.ui.activity.BaseActivity;
import com.ui.activity.IBrower;
import com.utils.RoundedCornersTransform;
import com.utils.location.LocationHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.http.base.ApiResponse;

import org.cj.exception.ApiException;
import org.cj.model.OrderDetail;

import v.Widget.listview.PullListView;
import v.Widget.listview.RefreshListView;

public class MoreHotStores extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LocationHelper.LocationListener, RefreshListView.LoadListener
{
	PullListView listView;
    StoreListAdapter adapter;
	LinearLayout emptyLayout;
	/**
	 * Handed to the adapter in initView and only changed in place afterwards, so both always refer
	 * to the same list.
	 */
	List<Settings> stores = new ArrayList<>();;
	/**
	 * Set by onRefresh and onLoadMore before each request and read by the response handlers.
	 */
	boolean loadingMore = false;
	/**
	 * Paging parameters, reset on refresh and advanced on load-more.
	 */
	UserProfile params = new UserProfile();//列表请求参数
	LatLng userLocation;
	/**
	 * Scratch value reused by getView for the row currently being bound.
	 */
	LatLng storeLocation;
	
	@Override
	public int getTitleResId()
	{
		return R.string.rmdp;
	}
	
	@Override
	public int getLayoutResId()
	{
		return R.layout.activity_more_hot_stores;
	}
	
	@Override
	public void initView(Bundle savedInstanceState)
	{
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
	
		listView = (PullListView) this.findViewById(R.id.listView);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		adapter = new StoreListAdapter(this);
		adapter.setStores(stores);
		listView.setAdapter(adapter);
		listView.setIListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		
		// The location arrives later in onLocationChanged. Until then every distance shows as unknown.
		LocationHelper.getInstance().start(this, this);
		
		bindScrollListener(listView.getListView());
		listView.setLoadState(1, null);
	}
	
	@Override
	public void onClick(View arg0)
	{
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position 0 is the list header
		if(position!=0)
            startActivity(new Intent(this, IBrower.class).putExtra(OrderDetail.class.getSimpleName(), stores.get(position - 1)).putExtra(IBrower.class.getSimpleName(), 34));
	}
	
	@Override
    public void onRequestSuccess(ApiResponse response)
    {
    	super.onRequestSuccess(response);
    	List<Settings> list = ((SpHotList)response).getShopList();
    	// Load-more stays enabled only after a page of at least params.getRows() items. A
    	// shorter page means the end has been reached.
    	listView.setPullLoadEnable(list.size() >= params.getRows());
		if(loadingMore)
		{
			stores.addAll(list);
			// An empty page on load-more adds nothing and shows a "no more" toast instead.
			if(list.size() == 0)
				showToastRes(R.string.NO_MORE_INFO);
		}
		else
		{
			// A refresh replaces the contents in place, keeping the list reference the adapter
			// holds.
			stores.clear();
			stores.addAll(list);
		}
		
		// setStores also calls notifyDataSetChanged, so the rows redraw.
		adapter.setStores(stores);
		
		if(!loadingMore)
			listView.stopRefresh(true, null);
		else
			listView.stopLoadMore();
    }
    
    @Override
    public void onRequestError(ApiResponse response, Throwable t)
    {
    	// Only ApiException reaches the base error handling; other failures are passed only to the
    	// list's stopRefresh, or just end the load-more spinner.
    	if(t instanceof ApiException)
    		super.onRequestError(response, t);
    	if(!loadingMore)
			listView.stopRefresh(false, t);
		else
			listView.stopLoadMore();
    }

	@Override
	public void onRefresh()
	{
		listView.setPullLoadEnable(false);
		loadingMore = false;
		// A refresh starts again from the first page.
		params.reset();
		startRequest(new SpHotList(params), null, -1);
	}

	@Override
	public void onLoadMore()
	{
		loadingMore = true;
		// The next start is one past the current count: with 20 stores loaded it sends "21".
		params.setStart(String.valueOf(stores.size() + 1));
		startRequest(new SpHotList(params), null, -1);
	}
	
	public class StoreListAdapter extends BaseAdapter
    {
    	List<Settings> stores = null;
    	Context context;
    	/**
    	 * Distances are shown to one decimal place.
    	 */
    	DecimalFormat distanceFormat = new DecimalFormat("0.0");

		public StoreListAdapter(Context context)
    	{
			this.context = context;
		}
		
		public void setStores(List<Settings> stores)
		{
			this.stores = stores;
			notifyDataSetChanged();
		}
		@Override
		public int getCount()
		{
			return stores.size();
		}

		@Override
		public Object getItem(int item)
		{
			return stores.get(item);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convert, ViewGroup arg2)
		{
			// A recycled row gets every view set again below, including both branches of each
			// visibility, so no state from an earlier store remains.
			if(convert==null)
                convert = View.inflate(context, R.layout.item_store_list, null);
			ImageView img = (ImageView) convert.findViewById(R.id.img);
			TextView plainView = (TextView) convert.findViewById(R.id.putong);
			TextView vipView = (TextView) convert.findViewById(R.id.is_vip);
			TextView pointsView = (TextView) convert.findViewById(R.id.is_jifen);
			TextView nameView = (TextView) convert.findViewById(R.id.name);
			TextView briefView = (TextView) convert.findViewById(R.id.bk);
			TextView addressView = (TextView) convert.findViewById(R.id.address);
			TextView distanceView = (TextView) convert.findViewById(R.id.dis);
			Settings store = stores.get(position);
			Glide.with(MoreHotStores.this).load(store.getLogoUrl())
            .placeholder(R.mipmap.net)
            .transform(new BitmapTransformation[]{new RoundedCornersTransform(context, 5)})
            .into(img);
			if(!store.isAuthenticated())
				vipView.setVisibility(View.GONE);
			else
				vipView.setVisibility(View.VISIBLE);
			if(!store.isEnabled())
				pointsView.setVisibility(View.GONE);
			else
				pointsView.setVisibility(View.VISIBLE);
			// plainView is shown only when both vipView and pointsView are hidden.
			if(View.GONE == vipView.getVisibility() && View.GONE == pointsView.getVisibility())
				plainView.setVisibility(View.VISIBLE);
			else
				plainView.setVisibility(View.GONE);
			nameView.setText(store.getName());
			briefView.setText(getResources().getString(R.string.jian_jie) + store.getIntro());
			addressView.setText(getResources().getString(R.string.di_zhi) + store.getLocation().getAddress());
			if(userLocation != null)
			{
				// A store at exactly 0,0 counts as having no coordinates and shows as unknown.
				if("0.0".equals(String.valueOf(store.getLocation().getLatitude())) && "0.0".equals(String.valueOf(store.getLocation().getLongitude())))
				{
					distanceView.setText(R.string.unknow);
				}
				else
				{
					storeLocation = new LatLng(store.getLocation().getLatitude(), store.getLocation().getLongitude());
					// The distance comes back in metres and is divided by 1000: 1234 m is shown as
					// "1.2km".
					distanceView.setText(distanceFormat.format(AMapUtils.calculateLineDistance(userLocation, storeLocation) / 1000F) + "km");
				}
			}
			else
			{
				distanceView.setText(R.string.unknow);
			}
			return convert;
		}
    }

	@Override
	public void onLocationChanged(PoiInfo loc)
	{
		// Each fix replaces the user position and redraws every visible row with new distances.
		userLocation = new LatLng(loc.getLatitude(), loc.getLongitude());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLocationFailed() {}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates once the screen is destroyed.
		LocationHelper.getInstance().stop();
	}
}

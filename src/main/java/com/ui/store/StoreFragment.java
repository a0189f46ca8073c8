/*
 * Store home screen: a grid of up to ten shop classes from SpIndexRequest sits above a list of
 * shops from SpSearch, inside a pull-to-refresh layout. onViewCreated builds both adapters over
 * the field lists, fills searchParams from the activity's location when there is one, and starts
 * both requests. onRequestSuccess swaps in the returned lists. A header refresh repeats both
 * requests, a footer refresh repeats only the class request, and setLocationInfo reruns the search
 * around a new point. Each shop row shows its distance in km from getLocation.
 */
package com.ui.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.fragment.BaseFragment;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.api.request.SpIndexRequest;
import com.api.request.SpSearch;
import com.bumptech.glide.Glide;
import com.jlt.common.R;
import com.model.PoiInfo;
import com.model.Section;
import com.model.Settings;
import com.model.UserProfile;
import com.ui.activity.IBrower;
import com.ui.activity.Main;
import com.ui.activity.Scaner;
import com.ui.activity.shop.MoreNearByStores;
import com.ui.activity.shop.StoreClassDetails;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.http.base.ApiResponse;

import org.cj.exception.ApiException;
import org.cj.layout.PullToRefreshLayout;
import org.cj.model.OrderDetail;

public class StoreFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener,PullToRefreshLayout.OnHeaderRefreshListener,
		PullToRefreshLayout.OnFooterRefreshListener{
	TextView loadMoreView;
	ListView listView;
	Button searchButton;
	GridView gridView;
	ImageView scanView;
	PullToRefreshLayout refreshLayout;
	StoreGridAdapter gridAdapter;
	StoreListAdapter listAdapter;
	List<Section> gridItems = new ArrayList<>();
	List<Settings> listItems = new ArrayList<>();
	UserProfile searchParams;
	PoiInfo locationInfo;
	private LatLng location;
	LatLng currentLatLng;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_store, container, false);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// A fresh UserProfile drops any earlier search settings, including those made by
		// setLocationInfo. Only the activity's location below can refill them.
		searchParams = new UserProfile();
		refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.pull);
		scanView=(ImageView) v.findViewById(org.cj.R.id.imageView);
		searchButton = (Button) v.findViewById(R.id.button1);
		gridView = (GridView) v.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(this);
		listView = (ListView) v.findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
		loadMoreView = (TextView) v.findViewById(R.id.loading_more1);
		loadMoreView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		scanView.setOnClickListener(this);
		gridAdapter = new StoreGridAdapter(v.getContext());
		gridAdapter.setItems(gridItems);
		gridView.setAdapter(gridAdapter);
		listAdapter = new StoreListAdapter(v.getContext());
		listAdapter.setItems(listItems);
		listView.setAdapter(listAdapter);

		refreshLayout.setPullToRefresh(true);
		refreshLayout.setOnHeaderRefreshListener(this);
		refreshLayout.setOnFooterRefreshListener(this);
		// With a location from the activity, the search sorts by distance from it (sort type "2").
		// Without one, searchParams stays empty.
		locationInfo = ((Main)getActivity()).getLocationInfo();
		if (locationInfo != null) {
			searchParams.setSortType("2");
			searchParams.setProvince(locationInfo.getProvince());
			searchParams.setCity(locationInfo.getCity());
			searchParams.setLatitude(String.valueOf(locationInfo.getLatitude()));
			searchParams.setLongitude(String.valueOf(locationInfo.getLongitude()));
		}
		// The class request may be answered from the cache. Its last argument is -1 when the
		// fragment is restored and 0 otherwise.
		startRequest(new SpIndexRequest().setUseCache(true), null, isRestored() ? -1 : 0);
		// The search starts at once with whatever searchParams holds, empty when there is no
		// location.
		startRequest(new SpSearch(searchParams), null, -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button1:	startActivity(new Intent(getActivity(), StoreClassDetails.class).putExtra("ss", "2"));break;
			case org.cj.R.id.imageView:	startActivity(new Intent(getActivity(), Scaner.class));break;
			// locationInfo is passed on even when it is still null.
			case R.id.loading_more1:startActivity(new Intent(getActivity(),MoreNearByStores.class).putExtra(PoiInfo.class.getName(), locationInfo));break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			// Row positions index listItems, which is the same list the adapter shows, because
			// both are set from each SpSearch.
			case R.id.listView1:startActivity(new Intent(getContext(),IBrower.class).putExtra(OrderDetail.class.getSimpleName(), listItems.get(position)).putExtra(IBrower.class.getSimpleName(), 34));
				break;
			// Positions index the full gridItems list. When it was trimmed, the grid shows items 0
			// to 9 in the same order, so positions still match.
			case R.id.gridView:	startActivity(new Intent(getActivity(), StoreClassDetails.class).putExtra("class1_id", gridItems.get(position)).putExtra("index", position));
				break;
		}
	}

	@Override
	public void onRequestSuccess(ApiResponse resp) {
		super.onRequestSuccess(resp);
		if(resp instanceof SpIndexRequest) {
			List<Section> classes = ((SpIndexRequest) resp).getClasses();
			// An empty class list leaves whatever the grid already showed, and the items its clicks
			// index.
			if (classes.size() > 0) {
				gridItems = classes;
				// For example, 10 classes pass straight through because 10 < 11. For 12 classes,
				// the grid gets a new list holding items 0 to 9.
				if (gridItems.size() < 11) {
					gridAdapter.setItems(gridItems);
					gridAdapter.notifyDataSetChanged();
				} else {
					// the grid shows only the first ten classes
					List<Section> models = new ArrayList<>();
					for (int i = 0; i < 10; i++) {
						models.add(gridItems.get(i));
					}
					gridAdapter.setItems(models);
					gridAdapter.notifyDataSetChanged();
				}
			}
				// Only a class response ends the refresh animation. A search response leaves it
				// running.
				refreshLayout.finishRefresh();
		}
		if (resp instanceof SpSearch){
			listItems = ((SpSearch) resp).getShopList();
			// StoreListAdapter.setItems notifies the list itself, so no separate call follows.
			listAdapter.setItems(listItems);
		}
	}

	@Override
	public void onRequestError(ApiResponse resp, Throwable error) {
		if(error instanceof ApiException)
			super.onRequestError( resp, error);
		// The refresh is ended for every failed request, whatever the error type.
		refreshLayout.finishRefresh();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshLayout view) {
		// Unlike onViewCreated, neither request asks for the cache, and the search reuses the
		// current searchParams.
		startRequest(new SpIndexRequest(), null, -1);
		startRequest(new SpSearch(searchParams),null,-1);
	}

	@Override
	public void onFooterRefresh(PullToRefreshLayout view) {
		// Only the class grid is reloaded. The shop list stays as it is.
		startRequest(new SpIndexRequest(), null, -1);
	}

	public void setLocationInfo(PoiInfo locationInfo) {
		this.locationInfo = locationInfo;
		// Distances are now measured from this location, and the new search is sorted by distance from
		// it, as in onViewCreated.
		location = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
		searchParams.setSortType("2");
		searchParams.setProvince(locationInfo.getProvince());
		searchParams.setCity(locationInfo.getCity());
		searchParams.setLatitude(String.valueOf(locationInfo.getLatitude()));
		searchParams.setLongitude(String.valueOf(locationInfo.getLongitude()));
		startRequest(new SpSearch(searchParams), null, -1);
	}

	public LatLng getLocation() {
		// Uses the activity's position until a location is set. The result may still be null.
		return location==null?((Main)getActivity()).getLatLng():location;
	}

	public class StoreGridAdapter extends BaseAdapter {
		List<Section> items = null;

		Context context;

		public StoreGridAdapter(Context context) {
			this.context = context;
		}

		public void setItems(List<Section> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			// items is null until setItems runs, which onViewCreated does right after
			// construction.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			if (contentView == null) {
				contentView = View.inflate(context, R.layout.item_store_grid, null);
			}
			ImageView imgV = (ImageView) contentView.findViewById(R.id.img);
			 // The class image URL is read from the Section's code, and net_2 shows until it
			 // loads.
			 Glide.with(getActivity()).load(items.get(position).getCode()).placeholder(R.mipmap.net_2).into(imgV);
			return contentView;
		}

	}

	public class StoreListAdapter extends BaseAdapter {
		List<Settings> items = null;
		/**
		 * One fractional digit. For example, 2560 m becomes 2.56 km and prints as "2.6".
		 */
		DecimalFormat distanceFormat = new DecimalFormat("0.0");

		Context context;

		public StoreListAdapter(Context context) {
			this.context = context;
		}

		public void setItems(List<Settings> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {

			if (contentView == null) {
				contentView = View.inflate(context, R.layout.item_store_list, null);
			}
			ImageView imgV = (ImageView) contentView.findViewById(R.id.img);
			TextView putong = (TextView) contentView.findViewById(R.id.putong);
			TextView isVip = (TextView) contentView.findViewById(R.id.is_vip);
			TextView isJifen = (TextView) contentView.findViewById(R.id.is_jifen);
			TextView tvName = (TextView) contentView.findViewById(R.id.name);
			TextView tvBk = (TextView) contentView.findViewById(R.id.bk);
			TextView tvAddress = (TextView) contentView.findViewById(R.id.address);
			TextView tvDis = (TextView) contentView.findViewById(R.id.dis);

			com.model.Settings shop = items.get(position);
			// Logos get corners rounded with a radius of 5.
			Glide.with(getActivity()).load(shop.getLogoUrl()).placeholder(R.mipmap.net).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.utils.RoundedCornersTransform(context, 5)}).into(imgV);
			// Visibility is set in both branches because a recycled row keeps the previous shop's
			// state.
			if (!shop.isAuthenticated()) {
				isVip.setVisibility(View.GONE);
			}else{
				isVip.setVisibility(View.VISIBLE);
			}
			if (!shop.isEnabled()) {
				isJifen.setVisibility(View.GONE);
			}else{
				isJifen.setVisibility(View.VISIBLE);
			}
			// The plain label shows only when neither badge does, for example for a shop that is
			// neither authenticated nor enabled.
			if (View.GONE==isVip.getVisibility()&&View.GONE==isJifen.getVisibility()){
				putong.setVisibility(View.VISIBLE);
			}else{
				putong.setVisibility(View.GONE);
			}
			tvName.setText(shop.getName());

			tvBk.setText(getResources().getString(R.string.jian_jie) + shop.getIntro());

			tvAddress.setText(getResources().getString(R.string.di_zhi) + shop.getLocation().getAddress());

			// currentLatLng is a fragment field that every row overwrites, so afterwards it holds
			// the point of the last row bound.
			currentLatLng = new LatLng(shop.getLocation().getLatitude(), shop.getLocation().getLongitude());

			LatLng latLng = getLocation();
			// A missing own location, or a shop latitude of exactly 0, shows the unknow string
			// instead of a distance.
			if (latLng == null || currentLatLng.latitude == 0) {
				tvDis.setText(R.string.unknow);
			} else {
				// calculateLineDistance returns metres, and dividing by 1000f gives km, so 1234 m
				// becomes 1.234 and displays as "1.2km".
				tvDis.setText(distanceFormat.format(AMapUtils.calculateLineDistance(latLng, currentLatLng) / 1000f)
						+ "km");
			}
			return contentView;
		}

	}
}

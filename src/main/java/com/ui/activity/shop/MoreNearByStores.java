/*
 * Shows stores around a location in a pull-to-refresh list, one page at a time, with each row's
 * straight-line distance from that location. The location comes from the launching intent or,
 * failing that, from LocationHelper's callback. searchAroundLocation then writes area and
 * coordinates into the shared params and sets the list's load state. onRefresh and onLoadMore both
 * send an SpSearch built from params, and the response handlers end whichever spinner is running,
 * chosen by the loadingMore flag. The activity's stores list is the same object the adapter draws
 * from, so it is changed in place and then handed back to the adapter to redraw.
 */
package com.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.api.request.SpSearch;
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

public class MoreNearByStores extends BaseActivity implements AdapterView.OnItemClickListener, LocationHelper.LocationListener, RefreshListView.LoadListener {
    PullListView listView;
    StoreAdapter adapter;
    /**
     * Loaded stores in server order. The adapter holds this same list, so it is cleared or
     * appended to rather than replaced.
     */
    List<Settings> stores = new ArrayList<Settings>();
    /**
     * Set by onLoadMore and cleared by onRefresh. The response handlers read it to choose append
     * versus replace, and stopLoadMore versus stopRefresh.
     */
    boolean loadingMore = false;
    /**
     * Query sent with every SpSearch. Sort type, province, city, coordinates and start index are
     * written into it before requests are built from it.
     */
    UserProfile params = new UserProfile();
    /**
     * Reference point for the search and for row distances. It is null until the intent or a
     * location fix supplies it.
     */
    PoiInfo location;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_more_hot_stores;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        params.setSortType("2");
        listView = (PullListView) findViewById(R.id.listView);
        location = (PoiInfo) getIntent().getSerializableExtra(PoiInfo.class.getName());
        adapter = new StoreAdapter(this);
        adapter.setStores(stores);
        listView.setAdapter(adapter);
        listView.setIListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(true);
        // With a location in the intent the list loads at once. Otherwise the first load waits for
        // onLocationChanged.
        if (location != null) {
            searchAroundLocation();
        } else {
            // Passing this twice makes the activity both the context and the listener, so
            // onLocationChanged receives the fix.
            LocationHelper.getInstance().start(this, this);
        }
        bindScrollListener(listView.getListView());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 1, "").setIcon(R.mipmap.dingwei).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(MoreNearByStores.this, NearByShops.class));
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the current location into params and then sets the list's load state. location must
     * be non-null here, and both callers ensure it. Coordinates are sent as decimal strings from
     * String.valueOf.
     */
    void searchAroundLocation() {
        params.setProvince(location.getProvince());
        params.setCity(location.getCity());
        params.setLatitude(String.valueOf(location.getLatitude()));
        params.setLongitude(String.valueOf(location.getLongitude()));
        listView.setLoadState(1, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and the rest are shifted down by one to index stores, so position
        // 3 opens stores.get(2). The store is passed under OrderDetail's simple name as key.
        if (position != 0) {
            startActivity(new Intent(MoreNearByStores.this, IBrower.class)
                    .putExtra(OrderDetail.class.getSimpleName(), stores.get(position - 1))
                    .putExtra(IBrower.class.getSimpleName(), 34));
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse result) {
        super.onRequestSuccess(result);
        // The response object is cast to SpSearch, the type onRefresh and onLoadMore send, and its
        // shop list is this page.
        List<Settings> shops = ((SpSearch) result).getShopList();
        if (loadingMore) {
            // An empty follow-up page only shows a toast. Load-more stays enabled, because it is
            // changed only on the first-page branch.
            if (shops.size() == 0) {
                showToastRes(R.string.NO_MORE_INFO);
            }
            stores.addAll(shops);
        } else {
            stores.clear();
            stores.addAll(shops);
            // Load-more is offered only when the first page holds at least getRows() stores. A
            // shorter page means there is nothing further to fetch.
            listView.setPullLoadEnable(stores.size() >= params.getRows());
        }
        // Passing the same list back makes the adapter call notifyDataSetChanged.
        adapter.setStores(stores);
        if (loadingMore) {
            listView.stopLoadMore();
        } else {
            listView.stopRefresh(true, null);
        }
    }

    @Override
    public void onRequestError(ApiResponse result, Throwable exception) {
        // Only ApiException reaches the base handler. Any other throwable just ends the spinner,
        // and stopRefresh still receives it.
        if (exception instanceof ApiException) {
            super.onRequestError(result, exception);
        }
        if (loadingMore) {
            listView.stopLoadMore();
        } else {
            listView.stopRefresh(false, exception);
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off until the first page's size decides it again in
        // onRequestSuccess.
        listView.setPullLoadEnable(false);
        // Clearing loadingMore makes the response replace the list rather than append to it. reset
        // runs before the request is built from params.
        loadingMore = false;
        params.reset();
        startRequest(new SpSearch(params), null, -1);
    }

    @Override
    public void onLoadMore() {
        loadingMore = true;
        // The start index counts from 1: with 20 stores loaded, the next request asks from start
        // 21.
        params.setStart(String.valueOf(stores.size() + 1));
        startRequest(new SpSearch(params), null, -1);
    }

    @Override
    public int getTitleResId() {
        return R.string.near_by_shops;
    }

    @Override
    public void onLocationChanged(PoiInfo poiInfo) {
        // Each fix replaces the reference point and runs the search setup again, so later fixes
        // also update params.
        location = poiInfo;
        searchAroundLocation();
    }

    @Override
    public void onLocationFailed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is stopped here even when the intent supplied a location and the helper was
        // never started.
        LocationHelper.getInstance().stop();
    }


    public class StoreAdapter extends BaseAdapter {
        List<Settings> stores = null;
        Context context;
        DecimalFormat distanceFormat = new DecimalFormat("0.0");

        public StoreAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list itself rather than a copy, then tells the list view to redraw.
         */
        public void setStores(List<Settings> stores) {
            this.stores = stores;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return stores.size();
        }

        @Override
        public Object getItem(int i) {
            return stores.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows are reused as they are, and every field below is set again on each
            // call so no earlier store's data remains.
            if (view == null) {
                view = View.inflate(context, R.layout.item_store_list, null);
            }
            ImageView img = (ImageView) view.findViewById(R.id.img);
            TextView putong = (TextView) view.findViewById(R.id.putong);
            TextView is_vip = (TextView) view.findViewById(R.id.is_vip);
            TextView is_jifen = (TextView) view.findViewById(R.id.is_jifen);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView bk = (TextView) view.findViewById(R.id.bk);
            TextView address = (TextView) view.findViewById(R.id.address);
            TextView dis = (TextView) view.findViewById(R.id.dis);
            Settings store = stores.get(i);
            Glide.with(MoreNearByStores.this).load(store.getLogoUrl()).placeholder(R.mipmap.net).transform(new BitmapTransformation[]{new RoundedCornersTransform(context, 5)}).into(img);
            // The two badges follow the store's authenticated and enabled flags. The plain tag at
            // putong shows only when both are hidden.
            if (!store.isAuthenticated()) {
                is_vip.setVisibility(View.GONE);
            } else {
                is_vip.setVisibility(View.VISIBLE);
            }

            if (!store.isEnabled()) {
                is_jifen.setVisibility(View.GONE);
            } else {
                is_jifen.setVisibility(View.VISIBLE);
            }

            if (View.GONE == is_vip.getVisibility() && View.GONE == is_jifen.getVisibility()) {
                putong.setVisibility(View.VISIBLE);
            } else {
                putong.setVisibility(View.GONE);
            }

            name.setText(store.getName());
            bk.setText(getResources().getString(R.string.jian_jie) + store.getIntro());
            address.setText(getResources().getString(R.string.di_zhi) + store.getLocation().getAddress());
            if (null != location && null != location.getLatLng()) {
                // A latitude or longitude of exactly 0 is treated as no position, and the row
                // shows the unknown text.
                if (store.getLocation().getLatitude() != 0 && store.getLocation().getLongitude() != 0) {
                    LatLng shopLatLng = new LatLng(store.getLocation().getLatitude(), store.getLocation().getLongitude());
                    // calculateLineDistance gives metres, which are divided by 1000 and formatted
                    // to one decimal: 1234 m becomes 1.234, shown as 1.2km.
                    dis.setText(distanceFormat.format(AMapUtils.calculateLineDistance(location.getLatLng(), shopLatLng) / 1000) + "km");
                } else {
                    dis.setText(R.string.unknow);
                }
            } else {
                dis.setText(R.string.unknow);
            }
            return view;
        }
    }
}

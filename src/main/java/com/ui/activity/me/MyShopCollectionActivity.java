/*
 * Lists the shops the user has collected, paged through SpCollectList requests, and shows each
 * shop's distance from the device. onRefresh resets paging, and onLoadMore moves its start past
 * the rows already held. Both call startRequest, and onRequestSuccess or onRequestError then
 * settle the list's refresh or load-more state. LocationHelper starts in initView and stops in
 * onDestroy. Each fix updates currentLocation and redraws the rows so StoreAdapter can compute
 * distances. The activity and the adapter share shops, and list positions run one ahead of it
 * because position 0 is not a data row.
 */
package com.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.api.request.SpCollectList;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.jlt.common.R;
import com.model.PoiInfo;
import com.model.Settings;
import com.model.UserProfile;
import com.ui.adapter.ViewHolder;
import com.ui.adapter.ViewHolderAdapter;
import com.ui.activity.BaseActivity;
import com.ui.activity.IBrower;
import com.utils.RoundedCornersTransform;
import com.utils.location.LocationHelper;

import org.cj.model.OrderDetail;

import net.http.base.ApiResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import v.Widget.listview.PullListView;
import v.Widget.listview.RefreshListView;

/**
 * 我的收藏夹->商家
 */
public class MyShopCollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        LocationHelper.LocationListener, RefreshListView.LoadListener {

    PullListView listView;
    StoreAdapter adapter;
    /**
     * Null until the first location fix. Until then every row shows the unknown-distance text.
     */
    LatLng currentLocation;
    /**
     * The adapter's backing list. Refresh replaces its contents and load-more appends to them, and
     * onItemClick indexes into it.
     */
    List<Settings> shops = new ArrayList<>();
    /**
     * Paging state for SpCollectList. onRequestSuccess treats isFirstPage() as a refresh, which replaces
     * the list instead of appending to it.
     */
    UserProfile paging = new UserProfile();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_shop_collection;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        setTitle(R.string.shop_collection);

        listView = (PullListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        listView.setIListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter = new StoreAdapter(this, shops);
        listView.setAdapter(adapter);
        listView.setLoadState(1, "未收藏任何商铺");

        // Registers this activity for fixes, which arrive through onLocationChanged and
        // onLocationFailed.
        LocationHelper.getInstance().start(this, this);

        bindScrollListener(listView.getListView());
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        if (response instanceof SpCollectList) {
            SpCollectList result = (SpCollectList) response;
            // On the first page the old rows are dropped, so a refresh replaces the list instead
            // of growing it.
            if (paging.isFirstPage()) {
                shops.clear();
            }
            shops.addAll(result.getShopList());
            // Load-more is offered only once at least 10 shops are held. A first page of 7 leaves
            // it off, and a first page of 10 turns it on. The check uses the total held, not the
            // size of the latest page.
            listView.setPullLoadEnable(shops.size() >= 10);
            if (paging.isFirstPage()) {
                listView.stopRefresh(true, null);
            } else {
                listView.stopLoadMore();
                // An empty later page means nothing is left to fetch, so a toast reports that
                // there is no more data.
                if (result.getShopList().size() == 0) {
                    showToastResLong(R.string.no_more_data, false);
                }
            }
            // Rebinds after either branch so the refresh and load-more paths both redraw.
            adapter.setItems(shops);
        }
    }

    @Override
    public void onRequestError(ApiResponse response, Throwable error) {
        super.onRequestError(response, error);
        if (response instanceof SpCollectList) {
            // On failure only the matching indicator stops, and the rows already held stay as they
            // were. Only the refresh path passes the error on to the list.
            if (paging.isFirstPage()) {
                listView.stopRefresh(false, error);
            } else {
                listView.stopLoadMore();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0) {
            // Offsets by one because position 0 is not a data row, so tapping position 3 opens
            // shops[2]. The shop goes under OrderDetail's simple name, with 34 under IBrower's
            // simple name.
            startActivity(new Intent(this, IBrower.class).putExtra(OrderDetail.class.getSimpleName(), shops.get(position - 1)).putExtra(IBrower.class.getSimpleName(), 34));
        }
    }

    @Override
    public void onRefresh() {
        paging.reset();
        // Load-more is switched off while a refresh is in flight. onRequestSuccess re-enables it from
        // the new count.
        listView.setPullLoadEnable(false);
        startRequest(new SpCollectList(paging, ""), null, -1);
    }

    @Override
    public void onLoadMore() {
        // The next start is one past the count held. For example, with 20 shops held it sends
        // "21", so starts count from 1.
        paging.setStart(String.valueOf(shops.size() + 1));
        startRequest(new SpCollectList(paging, ""), null, -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates started in initView when the activity is destroyed.
        LocationHelper.getInstance().stop();
    }

    @Override
    public void onLocationChanged(PoiInfo location) {
        // Only latitude and longitude are kept from the fix. notifyDataChanged then rebinds every
        // row with new distances.
        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        adapter.notifyDataChanged();
    }

    @Override
    public void onLocationFailed() {

    }

    /**
     * An inner class, so bindItem can read the activity's currentLocation. createViewHolder and
     * bindView pass through to newViewHolder and bindItem.
     */
    class StoreAdapter extends ViewHolderAdapter {
        /**
         * One decimal place. For example, 1.2345 km formats as "1.2".
         */
        DecimalFormat distanceFormat = new DecimalFormat("0.0");

        @Override
        public void bindView(ViewHolder holder, int position) {
            bindItem((StoreViewHolder) holder, position);
        }

        @Override
        public ViewHolder createViewHolder(View itemView) {
            return newViewHolder(itemView);
        }

        public StoreAdapter(Context context, List<Settings> items) {
            super(context, items);
        }

        public StoreViewHolder newViewHolder(View convertView) {
            return new StoreViewHolder(convertView);
        }

        @Override
        public View createItemView(int position) {
            // Inflated with a null parent, so the root's layout parameters come from the list
            // rather than the item layout.
            return inflater.inflate(R.layout.item_store_list, null);
        }

        public void bindItem(StoreViewHolder holder, int position) {
            Settings store = (Settings) getItem(position);
            // vipTag follows isAuthenticated and pointsTag follows isEnabled, each hidden with
            // GONE when false.
            holder.vipTag.setVisibility(store.isAuthenticated() ? View.VISIBLE : View.GONE);
            holder.pointsTag.setVisibility(store.isEnabled() ? View.VISIBLE : View.GONE);
            // normalTag is visible only when both vipTag and pointsTag are visible.
            holder.normalTag.setVisibility(store.isAuthenticated() && store.isEnabled() ? View.VISIBLE : View.GONE);
            holder.name.setText(store.getName());
            holder.remark.setText(context.getString(R.string.dz, store.getIntro()));
            holder.address.setText(context.getString(R.string.address02, store.getLocation().getAddress()));
            Glide
                    .with(context)
                    .load(store.getLogoUrl())
                    .placeholder(R.mipmap.net)
                    .transform(new BitmapTransformation[]{new RoundedCornersTransform(context, 5)})
                    .into(holder.image);
            LatLng shopPoint = new LatLng(store.getLocation().getLatitude(), store.getLocation().getLongitude());
            // Shows the unknown text if there is no fix yet, or if the shop's latitude or
            // longitude is exactly 0.
            if (currentLocation == null || shopPoint.latitude == 0 || shopPoint.longitude == 0) {
                holder.distance.setText(R.string.unknow);
            } else {
                // calculateLineDistance gives metres, and dividing by 1000 gives kilometres. For
                // example, 2560 m becomes 2.56 and shows as "2.6km".
                String distance = distanceFormat.format(AMapUtils.calculateLineDistance(currentLocation, shopPoint) / 1000.0F);
                holder.distance.setText(distance + "km");
            }
        }
    }

    class StoreViewHolder extends ViewHolder {
        TextView vipTag, pointsTag, name, remark, address, normalTag, distance;
        ImageView image;

        /**
         * Looks the row views up once per item view, so bindItem only sets their values.
         */
        public StoreViewHolder(View convertView) {
            super(convertView);
            vipTag = (TextView) convertView.findViewById(R.id.is_vip);
            pointsTag = (TextView) convertView.findViewById(R.id.is_jifen);
            name = (TextView) convertView.findViewById(R.id.name);
            remark = (TextView) convertView.findViewById(R.id.bk);
            address = (TextView) convertView.findViewById(R.id.address);
            normalTag = (TextView) convertView.findViewById(R.id.putong);
            distance = (TextView) convertView.findViewById(R.id.dis);
            image = (ImageView) convertView.findViewById(R.id.img);
        }

        @Override
        public View getRootView() {
            return rootView;
        }
    }
}

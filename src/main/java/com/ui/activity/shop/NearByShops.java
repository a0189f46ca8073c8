/*
 * Finds shops around the point at the center of an AMap map, marks them on the map, and opens a
 * shop's page when its info window is tapped. initView wires the map to this activity's listener
 * methods. Turning on my-location makes the map call activate, which requests a single location
 * fix. onLocationChanged moves the camera there, and every finished camera move writes the new
 * center into params and sends an SpSearch. onRequestSuccess stores the returned list, and
 * updateMarkers brings the markers map in line with it. The markers map and the shops list are the
 * state these methods share.
 */
package com.ui.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.api.request.SpSearch;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jlt.common.R;
import com.model.Settings;
import com.model.UserProfile;
import com.ui.activity.BaseActivity;
import com.ui.activity.IBrower;
import com.utils.RoundedCornersTransform;
import net.http.base.ApiResponse;
import org.cj.model.OrderDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each listener interface is registered on the map in initView, so all map, marker and location
 * callbacks arrive on this one activity.
 */
public class NearByShops extends BaseActivity implements AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, LocationSource {
    MapView mapView;
    private AMap aMap;
    BitmapDescriptor positionIcon;
    BitmapDescriptor redPositionIcon;
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Maps each shop now drawn to its marker. updateMarkers matches entries with contains and get,
     * so whether two shops count as the same depends on how Settings defines equality.
     */
    HashMap<Settings, Marker> markers = new HashMap<>();
    Marker selectedMarker;
    View placeholderView;
    View infoWindowView;
    DecimalFormat decimalFormat = new DecimalFormat("0.0");

    @Override
    public int getTitleResId() {
        return R.string.near_by_shops;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_wealth_shop_address;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        mapView = (MapView) findViewById(R.id.mapview);
        // The MapView must receive onCreate with the saved state before getMap is used; the
        // lifecycle overrides below forward onResume, onPause and onDestroy to it in the same way.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        placeholderView = findViewById(R.id.view);
        placeholderView.setVisibility(View.GONE);
        aMap.setOnMarkerClickListener(this);
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Enabling my-location with this activity set as LocationSource makes the map call
        // activate with its own listener, which the map then uses to draw the location dot.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圈的填充颜色的方法。
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));//设置定位蓝点的Marker图标方法。
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        // The 15f zoom used in onLocationChanged falls inside this 12 to 16 range, so the move
        // there is not clamped.
        aMap.setMinZoomLevel(12f);
        aMap.setMaxZoomLevel(16f);

        positionIcon = BitmapDescriptorFactory.fromResource(R.mipmap.position);
        redPositionIcon = BitmapDescriptorFactory.fromResource(R.mipmap.dingwei_red);
        // These search fields stay fixed for the life of the screen; onCameraChangeFinish
        // overwrites only latitude and longitude before each request.
        params.setRows(20);
        params.setSortType("2");
    }

    /**
     * Initialised at construction, so the object already exists when initView sets its fields.
     */
    UserProfile params = new UserProfile();

    void requestShops() {
        // The result comes back through onRequestSuccess or onRequestError rather than as a return
        // value.
        startRequest(new SpSearch(params), null, -1);
    }

    /**
     * Stays null until the first successful search; updateMarkers runs only right after it is
     * assigned.
     */
    List<Settings> shops;

    // Drops markers of shops no longer in the list and adds markers for new shops
    void updateMarkers() {
        // Iterates over a copy of the keys because the loop removes entries from markers, which
        // would break iteration over the live key set.
        List<Settings> lastShops = new ArrayList<>(markers.keySet());
        List<Settings> skipList = new ArrayList<>();
        for (Settings shop : lastShops) {
            // Example: markers holds A and B and the new list is [B, C]; A's marker is removed, B
            // is kept as it is, and only C gets a new marker.
            if (shops.contains(shop)) {
                skipList.add(shop);
            } else {
                Marker marker = markers.get(shop);
                if (marker != null) {
                    marker.remove();
                }
                markers.remove(shop);
            }
        }

        for (Settings shop : shops) {
            if (!skipList.contains(shop)) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.position));
                markerOptions.snippet(shop.getName());
                markerOptions.position(new LatLng(shop.getLocation().getLatitude(), shop.getLocation().getLongitude())).title("");
                Marker marker = aMap.addMarker(markerOptions);
                // The shop is attached to its marker so that getInfoWindow and onInfoWindowClick
                // can read it back from the marker alone.
                marker.setObject(shop);
                markers.put(shop, marker);
            }
        }

        // Each shop in the list was either kept or just added above, so the first shop has a
        // marker here and its info window opens after every refresh.
        if (shops.size() > 0) {
            Settings shop = shops.get(0);
            Marker marker = markers.get(shop);
            marker.showInfoWindow();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // deactivate sets locationClient to null, so the next activate builds and starts a fresh
        // client.
        deactivate();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        selectedMarker = marker;
        marker.setToTop();
        marker.showInfoWindow();
        // Returning true tells the map the click is handled, so its default marker-click behaviour
        // does not also run.
        return true;
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        this.locationListener = listener;
        // A client is built only when none exists; setOnceLocation(true) asks for a single fix per
        // client.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            locationOption.setInterval(DateUtils.SECOND_IN_MILLIS * 10);
            locationOption.setOnceLocation(true);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener makes onLocationChanged ignore any fix that arrives after
        // deactivation.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    LatLng currentLatLng;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // After the fix is passed to the map's listener, moving the camera ends in
        // onCameraChangeFinish, and that is what starts the first shop search at the user's
        // position.
        if (locationListener != null && amapLocation != null) {
            locationListener.onLocationChanged(amapLocation);
            currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()), 15f);
            aMap.moveCamera(cameraUpdate);// 移动地图
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The shop travels as an extra keyed by the simple name of OrderDetail, together with the
        // value 34 keyed by the simple name of IBrower.
        startActivity(new Intent(this, IBrower.class).putExtra(OrderDetail.class.getSimpleName(), (Settings) marker.getObject())
                .putExtra(IBrower.class.getSimpleName(), 34));
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // One view is inflated once and reused for every marker, so each call must overwrite the
        // image, name and address it shows.
        if (infoWindowView == null) {
            infoWindowView = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        }
        ImageView imageView = (ImageView) infoWindowView.findViewById(R.id.img);
        TextView textView = (TextView) infoWindowView.findViewById(R.id.name);
        TextView addressView = (TextView) infoWindowView.findViewById(R.id.address);
        Settings shop = (Settings) marker.getObject();
        // Glide loads the logo asynchronously into the shared ImageView and shows the placeholder
        // image until the load finishes.
        Glide.with(this).load(shop.getLogoUrl())
                .transform(new BitmapTransformation[]{new RoundedCornersTransform(this, 5)})
                .placeholder(R.mipmap.net).into(imageView);
        textView.setText(shop.getName());
        addressView.setText(shop.getLocation().getAddress());
        return infoWindowView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow always returns a view, which replaces the whole window, so this content
        // hook adds nothing.
        return null;
    }


    @Override
    public void onMapClick(LatLng latLng) {

    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Runs after every finished camera move, whether the user panned or onLocationChanged
        // moved the camera, so each move sends a new search centred on the camera target.
        params.setLatitude(String.valueOf(cameraPosition.target.latitude));
        params.setLongitude(String.valueOf(cameraPosition.target.longitude));
        requestShops();
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        // Only SpSearch responses carry a shop list; other response types go only to the base
        // class.
        if (response instanceof SpSearch) {
            shops = ((SpSearch) response).getShopList();
            updateMarkers();
        }
    }

    @Override
    public void onRequestError(ApiResponse response, Throwable error) {

    }
}

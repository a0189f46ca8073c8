/*
 * Shows a searchable, refreshable list of shops filtered by area, category and sort order. One
 * UserProfile named query holds all filter and paging state. The search box, area picker, location
 * callback, sort popup and category popup each change query and then send an SpSearch built from
 * it. onRequestSuccess either replaces or extends the shared shops list, depending on
 * isLoadingMore, and the inner ShopListAdapter draws that same list with distances measured from
 * locationInfo. The category tree comes from a ClassListRequest sent at startup, and the category
 * popup's adapters exist only after that reply holds at least one category.
 */
package com.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.api.request.ClassListRequest;
import com.api.request.SpSearch;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.jlt.common.R;
import com.model.PoiInfo;
import com.model.Section;
import com.model.Settings;
import com.model.SubItem;
import com.model.UserProfile;
import com.permission.PermissionManager;
import com.ui.activity.BaseActivity;
import com.ui.activity.IBrower;
import com.ui.activity.wealth.adapter.PopupBackgroundAdapter;
import com.ui.activity.wealth.adapter.PopupTextAdapter;
import com.utils.DensityUtil;
import com.utils.RoundedCornersTransform;
import com.utils.location.LocationHelper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.http.base.ApiResponse;
import org.cj.exception.ApiException;

import v.Widget.EditText.ClearEditText;
import v.Widget.listview.PullListView;
import v.Widget.listview.RefreshListView;

/**
 * Acts as its own listener for clicks, keys, list taps, area picking, location updates and
 * pull-to-refresh, so every callback works on the fields below.
 */
public class StoreClassDetails extends BaseActivity implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener, PermissionManager.PermissionCallback, LocationHelper.LocationListener, RefreshListView.LoadListener {
    ClearEditText searchEdit;
    TextView titleText;
    ImageView backButton, mapButton;
    LinearLayout anchorLayout, sortLayout, classLayout, emptyLayout;
    View sortPopupView, classPopupView;
    TextView classText, sortText;
    PullListView listView;
    private PopupWindow sortPopup = null, classPopup = null;
    ListView classListView, subClassListView;
    String keyword;
    /**
     * Index into classes of the parent category in use. The sub-category click handler reads the
     * children of this entry, so it must point at the parent whose children are on screen.
     */
    int selectedClassIndex = 0;
    String selectedClassId = "", selectedSubClassId = "";
    List<Section> classes = new ArrayList<Section>();
    PopupBackgroundAdapter classAdapter;
    PopupTextAdapter subClassAdapter;
    ShopListAdapter shopAdapter;
    /**
     * Every SpSearch is built from this one object, so each filter change stays in effect for the
     * searches that follow.
     */
    UserProfile query = new UserProfile();
    /**
     * The same list instance is handed to shopAdapter, so the adapter sees in-place clear and
     * addAll calls once setData notifies it.
     */
    List<Settings> shops = new ArrayList<Settings>();
    /**
     * Decides whether a search reply is appended or replaces the list, and whether stopLoadMore or
     * stopRefresh ends the indicator.
     */
    boolean isLoadingMore = false;
    /**
     * Comes from the intent or from onLocationChanged. The adapter reads it on every row to
     * compute distance.
     */
    PoiInfo locationInfo;
    /**
     * Set only when the intent carries class2_id. locateSelection compares against its id.
     */
    SubItem selectedSubClass;
    /**
     * Shared by both popups. It is built once in initView from the anchor's position at that
     * moment.
     */
    TranslateAnimation popupAnimation;

    @Override
    public void initView(Bundle save) {
        // initViews must run before initFirstClass and initSubClass, because both write to
        // classText, which initViews binds.
        setContentView(R.layout.activity_storeclass_details);
        locationInfo = (PoiInfo) getIntent().getSerializableExtra(PoiInfo.class.getName());
        initViews();
        searchEdit = (ClearEditText) findViewById(R.id.editText1);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Each edit only copies the text into query. No search is sent here; pressing
                // Enter in onKey sends it.
                query.setSearchKey(searchEdit.getText().toString());
            }
        });
        searchEdit.setOnKeyListener(this);

        if (getIntent().hasExtra("ss")) {
            keyword = (String) getIntent().getExtras().get("ss");
        }
        // The category tree is fetched here. Its reply is handled in onRequestSuccess, where
        // locateSelection reads the selectedSubClass that initSubClass assigns.
        startRequest(new ClassListRequest(), null, -1);
        initFirstClass();
        initSubClass();
        // With no location passed in, LocationHelper is started, and onLocationChanged fills query
        // and sends the first search. With a passed location, query is filled here but this branch
        // starts no search.
        if (locationInfo == null) {
            LocationHelper.getInstance().start(this, this);
        } else {
            query.setProvince(locationInfo.getProvince());
            query.setCity(locationInfo.getCity());
            query.setSortType("2");
            query.setLatitude(String.valueOf(locationInfo.getLatitude()));
            query.setLongitude(String.valueOf(locationInfo.getLongitude()));
            ((TextView) findViewById(R.id.textView0_1)).setText(locationInfo.getProvince() + locationInfo.getCity() + locationInfo.getCounty());
        }
        int[] location = new int[2];
        // Converts 375dp to pixels for the start offset. At a density of 2 that is 750px, so the
        // animation moves the popup content from -750 down to the anchor's screen y.
        int top = DensityUtil.dip2px(this, 375.0F);
        anchorLayout.getLocationOnScreen(location);
        // popups slide in from above the filter bar
        popupAnimation = new TranslateAnimation(0, 0, -top, location[1]);
        popupAnimation.setDuration(500);
        ((TextView) findViewById(org.cj.R.id.textView1)).setText(R.string.search_distance);
        titleText = (TextView) findViewById(R.id.textView0_1);
        findViewById(R.id.textView0_1).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Opening either popup swaps its label's arrow to sj2. Each popup's dismiss listener swaps
        // it back to sj.
        switch (v.getId()) {
            case org.cj.R.id.back:
                finish();
                break;
            case R.id.layout_1:
                ((TextView) findViewById(org.cj.R.id.textView1)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.sj2), null);
                showSortPopup();
                hideKeyboard();
                break;
            case R.id.layout_2:
                ((TextView) findViewById(R.id.textView2)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.sj2), null);
                showClassPopup();
                hideKeyboard();
                break;
            case R.id.textView0_1:
                // requestCityList is called only when show returns false.
                if (!(PermissionManager.getInstance().pickArea(this, true, this, query.getProvince(), query.getCity(), query.getCounty()))) {
                    requestCityList();
                }
                break;
            case R.id.map:
                // The shops list is sent as a Serializable extra. The cast holds because shops is
                // always an ArrayList.
                startActivity(new Intent(this, NearByShops.class).putExtra("shopsList", (Serializable) shops));
                break;
            default:
                break;
        }
    }

    @Override
    public void onAreaSelected(String shopName, String phone, String address) {
        query.setProvince(shopName);
        query.setCity(phone);
        // When the picked county is the fixed label compared here, it is blanked, so the query's
        // county is set to an empty string and the label shows only province and city.
        if (address.equals("全部")) {
            address = "";
        }
        query.setCounty(address);
        ((TextView) findViewById(R.id.textView0_1)).setText(shopName + phone + address);

        // This is a fresh search, so the result replaces the list and paging starts over from
        // reset.
        isLoadingMore = false;
        query.reset();
        startRequest(new SpSearch(query), null, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // list positions are offset by the pull-to-refresh header
        Intent intent = new Intent(this, IBrower.class).putExtra(org.cj.model.OrderDetail.class.getSimpleName(), shops.get(position - 1)).putExtra(IBrower.class.getSimpleName(), 34);
        startActivity(intent);
    }

    @Override
    public void onRequestSuccess(ApiResponse res) {
        // The base handler runs first for every reply. After that, the two instanceof branches are
        // independent.
        super.onRequestSuccess(res);
        // When the tree is empty, no adapters are created, and showClassPopup then neither sets
        // adapters nor shows the popup.
        if (res instanceof ClassListRequest) {
            classes = ((ClassListRequest) res).getClasses();
            if (classes.size() > 0) {
                if (getIntent().hasExtra("class2_id")) {
                    // Runs before the adapters are built, so the parent index and ids it writes
                    // are ready for the first time the popup opens.
                    locateSelection();
                }
                classAdapter = new PopupBackgroundAdapter(this, classes);
                // The sub-list always starts with the first category's children. showClassPopup
                // later switches to the children of query's current category.
                subClassAdapter = new PopupTextAdapter(this, classes.get(0).getChildren());
            }
        }
        if (res instanceof SpSearch) {
            List<Settings> shopList = ((SpSearch) res).getShopList();

            if (isLoadingMore) {
                // An empty page while loading more shows a toast; the list is left unchanged,
                // since nothing is appended.
                if (shopList.size() == 0) {
                    showToastRes(R.string.NO_MORE_INFO);
                }
                shops.addAll(shopList);
            } else {
                shops.clear();
                shops.addAll(shopList);
                // Load-more is offered only when this page reached query.getRows() items. For
                // example, with getLevel() at 10, a reply of 10 shops enables it and a reply of 7
                // disables it.
                listView.setPullLoadEnable(shops.size() >= query.getRows());
            }
            shopAdapter.setData(shops);
            if (isLoadingMore) {
                listView.stopLoadMore();
            } else {
                listView.stopRefresh(true, null);
            }

        }
    }

    @Override
    public void onRequestError(ApiResponse res, Throwable cause) {
        // Only ApiException failures reach the base error handler. Any other cause only stops the
        // indicator, and stopRefresh receives that cause.
        if (cause instanceof ApiException) {
            super.onRequestError(res, cause);
        }
        if (isLoadingMore) {
            listView.stopLoadMore();
        } else {
            listView.stopRefresh(false, cause);
        }
    }

    @Override
    public void onRefresh() {
        // Load-more stays off until the reply decides whether a full page came back.
        listView.setPullLoadEnable(false);
        isLoadingMore = false;
        query.reset();
        startRequest(new SpSearch(query), null, -1);
    }

    @Override
    public void onLoadMore() {
        isLoadingMore = true;
        // The next start is one past the current count. With 10 shops shown, it sends "11".
        query.setStart(String.valueOf(shops.size() + 1));
        startRequest(new SpSearch(query), null, -1);
    }

    /**
     * Used by sort and sub-category choices. It sends a fresh search with the current filters and
     * replaces the list.
     */
    public void reloadShops() {
        isLoadingMore = false;
        query.reset();
        startRequest(new SpSearch(query), null, 0);
    }

    @Override
    public void onMessage(Object response) {

    }

    @Override
    public void onLocationChanged(PoiInfo poiInfo) {
        // Stored before the search so that rows drawn from the new reply measure distance from
        // this point. Unlike the intent path in initView, this also sets the county and sends a
        // search at once.
        locationInfo = poiInfo;
        query.setProvince(locationInfo.getProvince());
        query.setCounty(locationInfo.getCounty());
        query.setCity(locationInfo.getCity());
        // A location fix always switches the sort to type "2", the same value the third sort
        // option sets.
        query.setSortType("2");
        query.setLatitude(String.valueOf(locationInfo.getLatitude()));
        query.setLongitude(String.valueOf(locationInfo.getLongitude()));
        ((TextView) findViewById(R.id.textView0_1)).setText(poiInfo.getProvince() + poiInfo.getCity() + poiInfo.getCounty());
        startRequest(new SpSearch(query), null, -1);
    }

    @Override
    public void onLocationFailed() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared LocationHelper started in initView, so it no longer calls this activity
        // after it is gone.
        LocationHelper.getInstance().stop();
    }

    public void showSortPopup() {
        // The window and its view are created on first use only. The listeners below are attached
        // again on every show.
        if (sortPopup == null) {
            sortPopupView = getLayoutInflater().inflate(R.layout.popupwindow_search_mod, null);
            initSortPopup(sortPopupView);
        }
        // Action 100 belongs to the background layout and only dismisses. Actions 0 to 2 pick a
        // sort; see PopupClickListener.
        sortPopupView.findViewById(R.id.layout_1).setOnClickListener(new PopupClickListener(100));
        sortPopupView.findViewById(R.id.button0).setOnClickListener(new PopupClickListener(0));
        sortPopupView.findViewById(R.id.button1).setOnClickListener(new PopupClickListener(1));
        sortPopupView.findViewById(R.id.button2).setOnClickListener(new PopupClickListener(2));
        sortPopup.showAsDropDown(anchorLayout);
        sortPopupView.setAnimation(popupAnimation);
        sortPopupView.startAnimation(popupAnimation);
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((TextView) findViewById(org.cj.R.id.textView1)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.sj), null);
            }
        });
    }

    public void showClassPopup() {
        if (classPopup == null) {
            classPopupView = getLayoutInflater().inflate(R.layout.popupwindow_course, null);
            initClassPopup(classPopupView);

            classListView = (ListView) classPopupView.findViewById(R.id.listView1);
            subClassListView = (ListView) classPopupView.findViewById(R.id.listView2);

        }
        // Adapters are attached on every open because the first open can come before the class
        // list reply.
        if (classAdapter != null) {
            classListView.setAdapter(classAdapter);
            subClassListView.setAdapter(subClassAdapter);
        }
        // Highlights the category whose id matches query's category and loads its children. When
        // nothing matches, the adapters keep their previous state.
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).getId().equals(query.getCategoryId())) {
                classAdapter.setSelectedPosition(i);
                subClassAdapter.setItems(classes.get(i).getChildren());
            }
        }
        classPopupView.setAnimation(popupAnimation);
        classPopupView.startAnimation(popupAnimation);

        classPopupView.findViewById(R.id.layout_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                classPopup.dismiss();
            }
        });
        if (classes.size() != 0) {
            // Shown only when categories were loaded. Before that, opening changes the arrow but
            // shows nothing.
            classPopup.showAsDropDown(anchorLayout, 0, 1);
        }
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int idx, long arg3) {
                classAdapter.setSelectedPosition(idx);
                // Switching to a different parent clears the chosen sub-category id. Re-tapping
                // the same parent keeps it.
                if (selectedClassIndex != idx) {
                    selectedSubClassId = "";
                }
                selectedClassIndex = idx;
                selectedClassId = classes.get(idx).getId();
                subClassAdapter.setItems(classes.get(idx).getChildren());
                // Picking a parent only updates query. The list is not reloaded until a
                // sub-category is picked.
                query.setCategoryId(classes.get(idx).getId());
            }
        });
        subClassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int idx, long arg3) {
                // Reads the children of selectedClassIndex, so it relies on the index set by the
                // parent click, the index extra, or locateSelection.
                selectedSubClassId = classes.get(selectedClassIndex).getChildren().get(idx).getId();
                subClassAdapter.setSelectedPosition(idx);
                // The adapter gets the chosen sub-category id as its keyword.
                subClassAdapter.setKeyword(selectedSubClassId);
                ((TextView) findViewById(R.id.textView2)).setText(classes.get(selectedClassIndex).getName() + "-" + classes.get(selectedClassIndex).getChildren().get(idx).getName());
                classPopup.dismiss();
                query.setSubcategoryId(classes.get(selectedClassIndex).getChildren().get(idx).getId());
                // Reloads after query has its new sub-category id, so the search uses both the
                // parent and child ids.
                reloadShops();
            }
        });
        classPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((TextView) findViewById(R.id.textView2)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.sj), null);
            }
        });
    }

    public void initSortPopup(View pop) {
        // A full-screen, focusable window with a background drawable. Being focusable lets it take
        // key events while shown.
        sortPopup = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        sortPopup.setBackgroundDrawable(getResources().getDrawable(R.color.popup_main_background));
        sortPopup.update();
        sortPopup.setTouchable(true);
        pop.setFocusableInTouchMode(true);
    }

    public void initClassPopup(View pop) {
        // Configured the same way as the sort popup.
        classPopup = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        classPopup.setBackgroundDrawable(getResources().getDrawable(R.color.popup_main_background));
        classPopup.update();
        classPopup.setTouchable(true);
        pop.setFocusableInTouchMode(true);
    }

    /**
     * Maps each button to a fixed action code. Codes 0, 1 and 2 set the label, send the same
     * number as query's sort type, and reload. Code 100 only closes the popup.
     */
    class PopupClickListener implements View.OnClickListener {
        private int action;

        public PopupClickListener(int action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            switch (action) {
                case 0:
                    sortPopup.dismiss();
                    ((TextView) findViewById(org.cj.R.id.textView1)).setText("发布时间");
                    query.setSortType("0");
                    updateSortChecked(action);
                    break;
                case 1:
                    sortPopup.dismiss();
                    ((TextView) findViewById(org.cj.R.id.textView1)).setText("人气");
                    query.setSortType("1");
                    updateSortChecked(action);
                    break;
                case 2:
                    sortPopup.dismiss();
                    ((TextView) findViewById(org.cj.R.id.textView1)).setText("距离由近到远");
                    query.setSortType("2");
                    updateSortChecked(action);
                    break;
                case 100:
                    sortPopup.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears all three boxes, then checks only the one for the chosen option, so exactly one stays
     * checked after a valid pick. It always ends with a fresh search.
     */
    public void updateSortChecked(int option) {
        ((CheckBox) sortPopupView.findViewById(R.id.checkBox0)).setChecked(false);
        ((CheckBox) sortPopupView.findViewById(R.id.checkBox1)).setChecked(false);
        ((CheckBox) sortPopupView.findViewById(R.id.checkBox2)).setChecked(false);

        if (option == 0) {
            ((CheckBox) sortPopupView.findViewById(R.id.checkBox0)).setChecked(true);
        } else if (option == 1) {
            ((CheckBox) sortPopupView.findViewById(R.id.checkBox1)).setChecked(true);

        } else if (option == 2) {
            ((CheckBox) sortPopupView.findViewById(R.id.checkBox2)).setChecked(true);
        }
        reloadShops();
    }

    private void initViews() {
        mapButton = (ImageView) findViewById(R.id.map);
        mapButton.setOnClickListener(this);
        sortText = (TextView) findViewById(org.cj.R.id.textView1);
        classText = (TextView) findViewById(R.id.textView2);
        listView = (PullListView) findViewById(R.id.listView);
        // Row taps are offset by one in onItemClick because of the list's header.
        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(true);
        listView.setIListViewListener(this);
        anchorLayout = (LinearLayout) findViewById(R.id.layout);
        sortLayout = (LinearLayout) findViewById(R.id.layout_1);
        classLayout = (LinearLayout) findViewById(R.id.layout_2);
        sortLayout.setOnClickListener(this);
        classLayout.setOnClickListener(this);
        backButton = (ImageView) findViewById(org.cj.R.id.back);
        backButton.setOnClickListener(this);
        shopAdapter = new ShopListAdapter(this);
        // Binds the activity's shops list by reference. Later replies change that list and call
        // setData again to notify.
        shopAdapter.setData(shops);
        listView.setAdapter(shopAdapter);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
    }

    private void initFirstClass() {
        if (getIntent().hasExtra("class1_id")) {
            // class1_id carries a whole Section, not a bare id. Its name goes on the label and its
            // id into query.
            Section section = (Section) getIntent().getExtras().get("class1_id");
            classText.setText(section.getName());
            query.setCategoryId(section.getId());
            // getInt falls back to 0 when the index extra is absent.
            selectedClassIndex = getIntent().getExtras().getInt("index");
        }
    }

    private void initSubClass() {
        if (getIntent().hasExtra("class2_id")) {
            selectedSubClass = (SubItem) getIntent().getExtras().get("class2_id");
            query.setSubcategoryId(selectedSubClass.getId());
            // When both extras are present, this runs after initFirstClass, so the label ends up
            // showing the sub-category name.
            classText.setText(selectedSubClass.getName());
        }
    }

    // finds the parent class of the sub class passed in the intent
    private void locateSelection() {
        // Scans every child of every category. If the id appears more than once, the last match
        // wins. With no match, query keeps the ids set from the intent.
        for (int i = 0; i < classes.size(); i++) {
            Section section = classes.get(i);
            for (int j = 0; j < section.getChildren().size(); j++) {
                if (section.getChildren().get(j).getId().equals(selectedSubClass.getId())) {
                    query.setCategoryId(section.getId());
                    query.setSubcategoryId(section.getChildren().get(j).getId());
                    selectedClassIndex = i;
                }
            }
        }
    }

    public class ShopListAdapter extends BaseAdapter {
        /**
         * Shadows the outer shops field and holds whatever list setData last passed, which in this
         * activity is the outer list itself.
         */
        List<Settings> shops = null;
        Context context = null;
        /**
         * Formats with one decimal place. For example, 1234 metres becomes 1.234 and shows as
         * "1.2".
         */
        DecimalFormat distanceFormat = new DecimalFormat("0.0");

        public ShopListAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<Settings> shops) {
            this.shops = shops;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return shops.size();
        }

        @Override
        public Object getItem(int position) {
            return shops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflates a row only when no recycled view is offered. The child lookups below run
            // for every row either way.
            if (convertView == null) {
                view = View.inflate(context, R.layout.item_store_list, null);
            }
            ImageView logo = (ImageView) view.findViewById(R.id.img);
            TextView putongShop = (TextView) view.findViewById(R.id.putong);
            TextView vipShop = (TextView) view.findViewById(R.id.is_vip);
            TextView jifenShop = (TextView) view.findViewById(R.id.is_jifen);
            TextView title = (TextView) view.findViewById(R.id.name);
            TextView bk = (TextView) view.findViewById(R.id.bk);
            TextView address = (TextView) view.findViewById(R.id.address);
            TextView dis = (TextView) view.findViewById(R.id.dis);

            Settings store = shops.get(position);
            // Loads the logo with a placeholder and a corner radius of 5 applied through
            // RoundedCornersTransform.
            Glide.with(StoreClassDetails.this).load(shops.get(position).getLogoUrl()).placeholder(R.mipmap.net).transform(new BitmapTransformation[]{new RoundedCornersTransform(context, 5)}).into(logo);
            if (!store.isAuthenticated()) {
                vipShop.setVisibility(View.GONE);
            } else {
                vipShop.setVisibility(View.VISIBLE);
            }
            if (!store.isEnabled()) {
                jifenShop.setVisibility(View.GONE);
            } else {
                jifenShop.setVisibility(View.VISIBLE);
            }
            // The plain label shows only when both badges are hidden. For example, an
            // unauthenticated but enabled shop shows only the second badge.
            if (View.GONE == vipShop.getVisibility() && View.GONE == jifenShop.getVisibility()) {
                putongShop.setVisibility(View.VISIBLE);
            } else {
                putongShop.setVisibility(View.GONE);
            }

            title.setText(store.getName());
            bk.setText(getResources().getString(R.string.jian_jie) + store.getIntro());
            address.setText(getResources().getString(R.string.di_zhi) + store.getLocation().getAddress());
            // Distance is unknown when there is no current position, or when either shop
            // coordinate is exactly 0.
            if (StoreClassDetails.this.locationInfo == null || locationInfo.getLatLng() == null) {
                dis.setText(R.string.unknow);
            } else if (store.getLocation().getLatitude() == 0 || store.getLocation().getLongitude() == 0) {
                dis.setText(R.string.unknow);
            } else {
                LatLng shopLatLng = new LatLng(store.getLocation().getLatitude(), store.getLocation().getLongitude());
                // Straight-line distance in metres from AMapUtils, divided by 1000 and shown in km
                // with one decimal.
                dis.setText(distanceFormat.format(AMapUtils.calculateLineDistance(locationInfo.getLatLng(), shopLatLng) / 1000.0f) + "km");
            }
            return view;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        // Enter sends a fresh search using the search key that the TextWatcher already copied into
        // query. Returning true consumes the key. Other keys return false and pass through.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            isLoadingMore = false;
            query.reset();
            startRequest(new SpSearch(query), null, -1);
            result = true;
        }
        return result;
    }
}

/*
 * Shows a goods search screen with a text box, a sort drop-down, a two-level category drop-down
 * and a pull-to-refresh list that shows two goods per row. Startup first requests the category
 * tree. Only when that response arrives does it issue the first goods search, after applying any
 * category passed in the intent. Every search sends the same shared queryParams object, which the
 * text watcher, the sort popup and the category popup each update in place. The isRefreshing and
 * isLoadingMore flags tell onRequestSuccess whether a page replaces goodsList or extends it, and
 * GoodsAdapter reads that list directly.
 */
package com.ui.activity.good;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.api.request.GoodsSearchRequest;
import com.api.request.IndexGoodsRequest;
import com.config.AppConfig;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.jlt.common.R;
import com.model.Section;
import com.model.SearchRequest;
import com.model.SubItem;
import com.model.UserProfile;
import com.ui.activity.BaseActivity;
import com.ui.activity.wealth.adapter.PopupBackgroundAdapter;
import com.ui.activity.wealth.adapter.PopupTextAdapter;
import com.utils.DensityUtil;
import com.utils.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.List;

import net.http.base.ApiResponse;
import org.cj.exception.ApiException;

import v.Widget.EditText.ClearEditText;
import v.Widget.listview.PullListView;
import v.Widget.listview.RefreshListView;

/**
 * The activity is its own click, key and list-load listener, so onClick, onKey, onRefresh and
 * onLoadMore are all entry points, wired up in initView and initViews.
 */
public class GoodsQuery extends BaseActivity implements View.OnClickListener, View.OnKeyListener, RefreshListView.LoadListener {
    LinearLayout anchorLayout, sortLayout, categoryLayout, emptyLayout;
    TextView categoryTextView, sortTextView, searchButton;
    ImageView backButton;

    /**
     * Both popups are built lazily the first time they open and are then reused; the null checks
     * in showModPopup and showTypePopup decide when to create them.
     */
    private PopupWindow modPopupWindow = null;
    private PopupWindow typePopupWindow = null;
    View modPopupView;
    private View typePopupView;

    TranslateAnimation slideAnimation;
    PopupBackgroundAdapter firstLevelAdapter;
    PopupTextAdapter secondLevelAdapter;
    ListView firstLevelListView, secondLevelListView;

    /**
     * Index into firstLevelList of the section whose children the second-level list shows. The
     * second-level click handler reads children through it, so it must match the section last
     * chosen.
     */
    int selectedFirstIndex = 0;
    String selectedFirstCode = "";
    String selectedSecondCode = "";
    /**
     * Category tree taken from the IndexGoodsRequest response. It stays empty until then, and
     * while it is empty showTypePopup does not show its window.
     */
    List<Section> firstLevelList = new ArrayList<Section>();
    EditText searchEditText;
    PullListView goodsListView;
    GoodsAdapter goodsAdapter;
    String keyword;
    /**
     * A single query object shared by every GoodsSearchRequest; the search key, sort type,
     * category, subcategory and paging start accumulate in it between requests.
     */
    UserProfile queryParams = new UserProfile();;
    /**
     * Handed to GoodsAdapter by reference, so changes made here appear after notifyDataSetChanged.
     */
    List<SearchRequest> goodsList = new ArrayList<SearchRequest>();
    /**
     * Set by onRefresh and onLoadMore and cleared by onRequestSuccess or onRequestError;
     * isLoadingMore decides whether a result page is appended or replaces the list.
     */
    boolean isRefreshing = false, isLoadingMore = false;
    SubItem selectedSecondLevel;
    /**
     * One layout params instance shared by every goods image, sizing each one as a square
     * half-screen cell.
     */
    LinearLayout.LayoutParams itemLayoutParams ;
    Drawable quanDrawable, jifenDrawable;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goodclass_details);
        itemLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Each cell is half of the screen width that is left after subtracting 20dp. For example,
        // a 1080px screen at density 3 gives (1080 - 60) / 2 = 510, so every image is 510 by 510
        // pixels.
        itemLayoutParams.width = (AppConfig.getInstance().getScreenWidth() - DensityUtil.dip2px(this,
                20)) / 2;
        itemLayoutParams.height = itemLayoutParams.width;

        quanDrawable = getResources().getDrawable(R.mipmap.quan);
        jifenDrawable = getResources().getDrawable(R.mipmap.jifen);
        // A Drawable needs bounds before it can be drawn; here they are set to its intrinsic size.
        quanDrawable.setBounds(0, 0, quanDrawable.getIntrinsicWidth(), quanDrawable.getIntrinsicHeight());
        jifenDrawable.setBounds(0, 0, jifenDrawable.getIntrinsicWidth(), jifenDrawable.getIntrinsicHeight());
        // Must run before the code below, because it finds the views and creates goodsAdapter,
        // which the request handlers and the intent helpers use.
        initViews();
        searchEditText = (ClearEditText) findViewById(R.id.editText1);
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            // Copies the text into the query on every edit, so the search button and the Enter key
            // search the current text without reading the field again.
            public void afterTextChanged(Editable s) {
                queryParams.setSearchKey(searchEditText.getText().toString());
            }
        });
        searchEditText.setOnKeyListener(this);
        if (getIntent().hasExtra("ss")) {
            keyword = (String) getIntent().getExtras().get("ss");
        }
        // Sort type 0 matches the first sort option and stays the default until the sort popup
        // changes it.
        queryParams.setSortType("0");
       // Only the category tree is requested here; onRequestSuccess starts the goods search once
       // the tree arrives.
       startRequest(new IndexGoodsRequest(), null,-1);

        // These fill queryParams and selectedSecondLevel from intent extras;
        // locateSelectedCategory reads selectedSecondLevel when the category response is handled.
        initFirstLevelFromIntent();
        initSecondLevelFromIntent();

        int[] loc = new int[2];
        int contentHeight = DensityUtil.dip2px(GoodsQuery.this, 375);
        anchorLayout.getLocationOnScreen(loc);
        // The popups slide down from 375dp above to the anchor's on-screen y, which is read once
        // at this point, over 500ms.
        slideAnimation = new TranslateAnimation(0, 0, -contentHeight, loc[1]);
        slideAnimation.setDuration(500);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case org.cj.R.id.back:
                finish();
                break;

            case R.id.text_search:
                reloadGoods();
                break;
            // Switches the sort header's arrow icon to its open state; the popup's dismiss
            // listener puts the original icon back.
            case R.id.layout_1:
                ((TextView) findViewById(org.cj.R.id.textView1))
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                getResources().getDrawable(R.mipmap.sj2),
                                null);
                showModPopup();
                hideKeyboard();
                break;
            // Does the same as the sort header, for the category header and its popup.
            case R.id.layout_2:
                ((TextView) findViewById(R.id.textView2))
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                getResources().getDrawable(R.mipmap.sj2),
                                null);
                showTypePopup();
                hideKeyboard();
                break;
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        // The request object also serves as the response, so its type tells which call finished.
        if (response instanceof IndexGoodsRequest) {
            firstLevelList = ((IndexGoodsRequest) response).getClasses();

            // Adapters are built only for a non-empty tree. The second-level list starts with the
            // first section's children, and showTypePopup rebinds both lists when it opens.
            if (firstLevelList.size() > 0) {
                // A subcategory passed in the intent is looked up in the fresh tree, so the first
                // search carries both its category and its subcategory.
                if (getIntent().hasExtra("class2_id")) {
                    locateSelectedCategory();
                }
                firstLevelAdapter = new PopupBackgroundAdapter(this, firstLevelList);
                secondLevelAdapter = new PopupTextAdapter(this, firstLevelList.get(0).getChildren());
            }
            // This search is issued even when the tree is empty, so goods still load without any
            // categories.
            startRequest(new GoodsSearchRequest(queryParams), null,-1);
        }
        if (response instanceof GoodsSearchRequest) {
            List<SearchRequest> goods = ((GoodsSearchRequest) response)
                    .getGoods();
            // Load-more stays enabled only when this page returned at least getRows() items. A
            // shorter page means there is nothing further to fetch.
            goodsListView.setPullLoadEnable(goods.size() >= queryParams
                    .getRows());
            // A load-more page is appended to the list; a page with no items leaves the list as it
            // is and shows a toast.
            if (isLoadingMore) {
                goodsList.addAll(goods);
                goodsAdapter.notifyDataSetChanged();
                if (goods.size() == 0) {
                    showToastRes(R.string.NO_MORE_INFO);
                }
                goodsListView.stopLoadMore();
                isLoadingMore = false;
            } else {
                // A first page or a refresh replaces the list. When there are no results, the list
                // is hidden and the empty layout is shown, and goodsList keeps its old content.
                if (goods.size() > 0) {
                    goodsList.clear();
                    goodsList.addAll(goods);
                    goodsAdapter.setItems(goodsList);
                    goodsAdapter.notifyDataSetChanged();
                    goodsListView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    goodsListView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // Only a pull-to-refresh started by onRefresh needs its header stopped; searches
                // from reloadGoods leave isRefreshing false.
                if (isRefreshing) {
                    goodsListView
                            .stopRefresh(true, null);
                    isRefreshing = false;
                }
            }
        }

    }

    @Override
    public void onRequestError(ApiResponse response, Throwable error) {
        // Only an ApiException is passed to the base handler; any other failure just ends the
        // refresh or load-more state below.
        if (error instanceof ApiException) {
            super.onRequestError(response, error);
        }
        if (isRefreshing) {
            goodsListView.stopRefresh(false, error);
            isRefreshing = false;
        }
        // The flag must be cleared here. If it stayed set, the next successful search would append
        // to the list instead of replacing it.
        if (isLoadingMore) {
            goodsListView.stopLoadMore();
            isLoadingMore = false;
        }

    }

    @Override
    public void onRefresh() {
        // Load-more stays off until the refreshed response turns it back on according to that
        // page's size.
        goodsListView.setPullLoadEnable(false);
        isRefreshing = true;
        queryParams.reset();
        startRequest(new GoodsSearchRequest(queryParams), null,-1);
    }

    @Override
    public void onLoadMore() {
        isLoadingMore = true;
        // The start position is one-based: with 20 goods loaded, the next request asks from "21".
        queryParams.setStart(String.valueOf(goodsList.size() + 1));
        startRequest(new GoodsSearchRequest(queryParams), null,-1);
    }

    /**
     * Called by the search button, the Enter key, a sort choice and a subcategory choice. Neither
     * flag is set, so the response replaces the list and no pull header is stopped.
     */
    public void reloadGoods() {
        queryParams.reset();
        startRequest(new GoodsSearchRequest(queryParams), null,-1);
    }

    @Override
    public void onMessage(Object message) {

    }

    // 选择筛选框
    public void showModPopup() {
        // The window is created only once, but the listeners below are attached again on every
        // open.
        if (modPopupWindow == null) {
            modPopupView = getLayoutInflater().inflate(
                    R.layout.popupwindow_search_mod_goods, null);
            initModPopuWindow(modPopupView);
        }
        // Action 100 is the popup's own layout_1 area and only dismisses the popup; actions 0 to 4
        // are the sort options.
        modPopupView.findViewById(R.id.layout_1).setOnClickListener(
                new ActionClickListener(100));
        modPopupView.findViewById(R.id.button0).setOnClickListener(
                new ActionClickListener(0));
        modPopupView.findViewById(R.id.button1).setOnClickListener(
                new ActionClickListener(1));
        modPopupView.findViewById(R.id.button2).setOnClickListener(
                new ActionClickListener(2));
        modPopupView.findViewById(R.id.button3).setOnClickListener(
                new ActionClickListener(3));
        modPopupView.findViewById(R.id.button4).setOnClickListener(
                new ActionClickListener(4));

        // showAsDropDown(View anchor, int xoff, int yoff) 相对某个控件的位置（正左下方），无偏移
        modPopupWindow.showAsDropDown(anchorLayout);
        modPopupView.setAnimation(slideAnimation);
        modPopupView.startAnimation(slideAnimation);
        // The listener runs on every dismissal, including one caused by picking an option, so the
        // arrow is restored however the popup closes.
        modPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 恢复箭头图标
                ((TextView) findViewById(org.cj.R.id.textView1))
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                getResources().getDrawable(R.mipmap.sj),
                                null);
            }
        });
    }

    // 商品分类下拉选择
    public void showTypePopup() {
        if (typePopupWindow == null) {
            typePopupView = getLayoutInflater().inflate(R.layout.popupwindow_course, null);
            initTypePopuWindow(typePopupView);
            // 分别找到模态对话框里的一级列表和二级列表
            firstLevelListView = (ListView) this.typePopupView.findViewById(R.id.listView1);
            secondLevelListView = (ListView) this.typePopupView.findViewById(R.id.listView2);
        }

        // 若一级适配器不空，分别为两个列表绑定适配器
        if (firstLevelAdapter != null) {
            firstLevelListView.setAdapter(firstLevelAdapter);
            secondLevelListView.setAdapter(secondLevelAdapter);
        }

        // Marks the section whose code equals the current category and shows its children. The
        // loop only has entries when the tree is non-empty, which is also when the adapters exist.
        for (int index = 0; index < firstLevelList.size(); index++) {
            if (firstLevelList.get(index).getCode()
                    .equals(queryParams.getCategoryId())) {
                firstLevelAdapter.setSelectedPosition(index);
                secondLevelAdapter.setItems(firstLevelList.get(index)
                                .getChildren());
            }
        }

        typePopupView.setAnimation(slideAnimation);
        typePopupView.startAnimation(slideAnimation);

        // 点击empty取消小弹窗
        typePopupView.findViewById(R.id.layout_1).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        typePopupWindow.dismiss();
                    }
                });

        // With an empty tree the window is not shown at all.
        if (firstLevelList.size() != 0) {
            // 显示模态对话框窗口
            typePopupWindow.showAsDropDown(anchorLayout, 0, 1);
        }

        // 点击一级事件
        firstLevelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                firstLevelAdapter.setSelectedPosition(position);
                // Picking a different section drops the old subcategory, because it belonged to
                // the old section. Choosing a section alone starts no search; a search runs only
                // when a subcategory is picked.
                if (selectedFirstIndex != position) {
                    selectedSecondCode = "";
                    queryParams.setSubcategoryId("");
                }
                selectedFirstIndex = position;
                selectedFirstCode = firstLevelList.get(position)
                        .getCode();
                secondLevelAdapter.setItems(firstLevelList
                        .get(position).getChildren());
                queryParams.setCategoryId(firstLevelList
                        .get(position).getCode());
            }
        });

        // 点击二级事件
        secondLevelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Children are read through selectedFirstIndex, so they come from the section last
                // clicked, or from the index set from the intent.
                selectedSecondCode = ((SubItem) firstLevelList.get(selectedFirstIndex)
                        .getChildren().get(position)).getValue();
                secondLevelAdapter.setSelectedPosition(position);
                secondLevelAdapter.setKeyword(selectedSecondCode);
                ((TextView) findViewById(R.id.textView2))
                        .setText(firstLevelList
                                .get(selectedFirstIndex).getName()
                                + "-"
                                + ((SubItem) firstLevelList.get(
                                selectedFirstIndex)
                                .getChildren()
                                .get(position)).getName());
                typePopupWindow.dismiss();
                // The query gets the subcategory value, and reloadGoods then searches with both
                // the category and the subcategory.
                queryParams.setSubcategoryId(((SubItem) firstLevelList
                        .get(selectedFirstIndex).getChildren()
                        .get(position)).getValue());
                reloadGoods();
            }

        });
        typePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 恢复箭头图标
                ((TextView) findViewById(R.id.textView2))
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                getResources().getDrawable(R.mipmap.sj),
                                null);
            }
        });
    }

    public void initModPopuWindow(View view) {
        // Creates a full-screen popup with the shared popup background colour; the last argument
        // true makes it focusable, so it takes input while open.
        modPopupWindow = new PopupWindow(view,
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        modPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.popup_main_background));
        modPopupWindow.update();
        modPopupWindow.setTouchable(true);
        view.setFocusableInTouchMode(true);
    }

    public void initTypePopuWindow(View view) {
        // Uses the same settings as initModPopuWindow, for the category popup.
        typePopupWindow = new PopupWindow(view,
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        typePopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.popup_main_background));
        typePopupWindow.update();
        typePopupWindow.setTouchable(true);
        view.setFocusableInTouchMode(true);
    }

    /**
     * Maps a fixed action code to a popup control: 100 only closes the popup, and 0 to 4 each set
     * the matching label, sort type and checkbox, then reload.
     */
    class ActionClickListener implements View.OnClickListener {
        int action = 0;

        public ActionClickListener(int action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            switch (action) {
                case 100:
                    modPopupWindow.dismiss();
                    break;
                // Each sort case dismisses the popup first, then writes the label, a sort type
                // string equal to the code, and the checkbox through selectSortOption. For
                // example, code 3 sets sort type "3" and checks checkBox3.
                case 0:
                    modPopupWindow.dismiss();
                    ((TextView) findViewById(org.cj.R.id.textView1)).setText(R.string.sjsj);
                    queryParams.setSortType("0");
                    selectSortOption(action);
                    break;
                case 1:
                    modPopupWindow.dismiss();
                    ((TextView) findViewById(org.cj.R.id.textView1)).setText(R.string.jgddg);
                    queryParams.setSortType("1");
                    selectSortOption(action);
                    break;
                case 2:
                    modPopupWindow.dismiss();
                    ((TextView) findViewById(org.cj.R.id.textView1)).setText(R.string.jggdd);
                    queryParams.setSortType("2");
                    selectSortOption(action);
                    break;
                case 3:
                    modPopupWindow.dismiss();
                    ((TextView) findViewById(org.cj.R.id.textView1)).setText(R.string.xlgdd);
                    queryParams.setSortType("3");
                    selectSortOption(action);
                    break;
                case 4:
                    modPopupWindow.dismiss();
                    ((TextView) findViewById(org.cj.R.id.textView1)).setText(R.string.rqgdd);
                    queryParams.setSortType("4");
                    selectSortOption(action);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Clears all five checkboxes, then checks only the one at position; a position outside 0 to 4
     * leaves none checked. It ends with reloadGoods, so every sort pick searches at once. It needs
     * modPopupView, which exists only after showModPopup has run.
     */
    public void selectSortOption(int position) {
        ((CheckBox) modPopupView.findViewById(R.id.checkBox0))
                .setChecked(false);
        ((CheckBox) modPopupView.findViewById(R.id.checkBox1))
                .setChecked(false);
        ((CheckBox) modPopupView.findViewById(R.id.checkBox2))
                .setChecked(false);
        ((CheckBox) modPopupView.findViewById(R.id.checkBox3))
                .setChecked(false);
        ((CheckBox) modPopupView.findViewById(R.id.checkBox4))
                .setChecked(false);
        if (position == 0) {
            ((CheckBox) modPopupView.findViewById(R.id.checkBox0))
                    .setChecked(true);
        } else if (position == 1) {
            ((CheckBox) modPopupView.findViewById(R.id.checkBox1))
                    .setChecked(true);
        } else if (position == 2) {
            ((CheckBox) modPopupView.findViewById(R.id.checkBox2))
                    .setChecked(true);
        } else if (position == 3) {
            ((CheckBox) modPopupView.findViewById(R.id.checkBox3))
                    .setChecked(true);
        } else if (position == 4) {
            ((CheckBox) modPopupView.findViewById(R.id.checkBox4))
                    .setChecked(true);
        }
        reloadGoods();
    }

    private void initViews() {
        searchButton = (TextView) findViewById(R.id.text_search);
        searchButton.setOnClickListener(this);
        sortTextView = (TextView) findViewById(org.cj.R.id.textView1);
        categoryTextView = (TextView) findViewById(R.id.textView2);
        goodsListView = (PullListView) findViewById(R.id.listView);
        goodsListView.setPullRefreshEnable(true);
        goodsListView
                .setIListViewListener(this);

        anchorLayout = (LinearLayout) findViewById(R.id.layout);
        sortLayout = (LinearLayout) findViewById(R.id.layout_1);
        categoryLayout = (LinearLayout) findViewById(R.id.layout_2);
        sortLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        backButton = (ImageView) findViewById(org.cj.R.id.back);
        backButton.setOnClickListener(this);
        goodsAdapter = new GoodsAdapter(this);
        goodsAdapter.setItems(goodsList);
        goodsListView.setAdapter(goodsAdapter);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);

    }

    /**
     * The section from the intent sets the header label and the category; the index extra, which
     * is 0 when absent, chooses which section's children the second-level click reads.
     */
    private void initFirstLevelFromIntent() {
        if (getIntent().hasExtra("class1_id")) {
            Section section = (Section) getIntent().getExtras().get("class1_id");
            categoryTextView.setText(section.getName());
            queryParams.setCategoryId(section.getCode());
            selectedFirstIndex = getIntent().getExtras().getInt("index");
        }
    }

    /**
     * Replaces the header label with the subcategory name. Its category and subcategory reach the
     * query only later, through locateSelectedCategory.
     */
    private void initSecondLevelFromIntent() {
        if (getIntent().hasExtra("class2_id")) {
            selectedSecondLevel = (SubItem) getIntent().getExtras().get("class2_id");
            categoryTextView.setText(selectedSecondLevel.getName());
        }
    }

    /**
     * Scans every child of every section for the intent subcategory's value. There is no break, so
     * if several children match, the last one sets the category, subcategory and
     * selectedFirstIndex. With no match the query is left untouched.
     */
    private void locateSelectedCategory() {
        for (int i = 0; i < firstLevelList.size(); i++) {
            Section section = firstLevelList.get(i);
            for (int j = 0; j < section.getChildren().size(); j++) {
                if (((SubItem) section.getChildren().get(j)).getValue()
                        .equals(selectedSecondLevel.getValue())) {
                    queryParams.setCategoryId(section.getCode());
                    queryParams.setSubcategoryId(((SubItem) section.getChildren().get(j))
                            .getValue());
                    selectedFirstIndex = i;
                }
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true marks Enter as handled; every other key is passed on with false.
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_ENTER) {// 相应回车的方法
            hideKeyboard();
            reloadGoods();
            b = true;
        }
        return b;
    }

    /**
     * Lays goods out two per row: row p shows items 2p and 2p + 1.
     */
    public class GoodsAdapter extends BaseAdapter {
        List<SearchRequest> items = null;
        Context context;

        public GoodsAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<SearchRequest> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // Rounds up, so 5 goods give 2 + 1 = 3 rows, and the last row holds one item.
            return items.size() / 2 + (items.size() % 2);
        }

        @Override
        public Object getItem(int position) {
            // The row's first goods.
            return items.get(position * 2);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // Rows are recycled. Every visible field below is rewritten, so a reused row shows no
            // stale goods.
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.item_recommend_good, null);
            }
            final int firstIndex = position * 2;
            LinearLayout secondLayout = (LinearLayout) convertView
                    .findViewById(R.id.layout2);

            ImageView firstImageView = (ImageView) convertView
                    .findViewById(R.id.img1);

            TextView firstNameTv = (TextView) convertView
                    .findViewById(R.id.name1);

            TextView firstPriceTv = (TextView) convertView
                    .findViewById(R.id.ori_price1);

            firstImageView.setLayoutParams(itemLayoutParams);
            // Glide loads the image with a placeholder and a rounded-corner transform of radius 5.
            Glide.with(GoodsQuery.this).load(items.get(firstIndex).getImageUrl())
                    .placeholder(R.mipmap.net).transform(new BitmapTransformation[]{new RoundedCornersTransform(GoodsQuery.this,5)}).into(firstImageView);
            firstImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the goods object stored under the SearchRequest
                    // class name as key; goodsList is the same list as items.
                    startActivity(new Intent(GoodsQuery.this,GoodsDetail.class).putExtra(SearchRequest.class.getName(),goodsList.get(firstIndex)));

                }
            });
            firstNameTv.setText(items.get(firstIndex).getName());

            firstPriceTv.setText(items.get(firstIndex).getOriginalPrice());

            // The second cell is filled only if the row's second index is inside the list.
            // Otherwise it is made INVISIBLE, which keeps its space in the row.
            if (firstIndex + 1 < items.size()) {
                secondLayout.setVisibility(View.VISIBLE);
                ImageView secondImageView = (ImageView) convertView
                        .findViewById(R.id.img2);
                TextView secondNameTv = (TextView) convertView
                        .findViewById(R.id.name2);
                TextView secondPriceTv = (TextView) convertView
                        .findViewById(R.id.ori_price2);

                secondImageView.setLayoutParams(itemLayoutParams);
                Glide.with(GoodsQuery.this)
                        .load(items.get(firstIndex + 1).getImageUrl()).placeholder(R.mipmap.net).transform(new BitmapTransformation[]{new RoundedCornersTransform(GoodsQuery.this,5)})
                        .into(secondImageView);
                secondImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(GoodsQuery.this,GoodsDetail.class).putExtra(SearchRequest.class.getName(),goodsList.get(firstIndex+1)));

                    }
                });

                secondNameTv.setText(items.get(firstIndex + 1).getName());


                secondPriceTv.setText(items.get(firstIndex + 1).getOriginalPrice());


            } else {
                secondLayout.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }
}

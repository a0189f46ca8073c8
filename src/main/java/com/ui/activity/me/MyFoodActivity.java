/*
 * Manages a paged list of SearchRequest rows fetched with MyGoodsList and removed with
 * GoodsDelete. The toolbar item toggles editMode, which shows row checkboxes and a bottom layout
 * with button1 to cancel, button2 to delete selected rows and button3 to delete everything. Row
 * taps either open GoodsDetail or flip a row's selected flag, depending on editMode. Deletes share
 * selectedFootprints with the success handler, which uses it to tell a selective delete from a
 * delete of all. When the list ends empty, the handler leaves edit mode.
 */
package com.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.model.SearchRequest;
import com.model.UserProfile;
import com.g.a.goods.GoodsDelete;
import com.g.a.goods.MyGoodsList;
import com.jlt.common.R;
import com.ui.adapter.RecordsAdapter;
import com.ui.activity.BaseActivity;
import com.ui.activity.Main;
import com.ui.activity.good.GoodsDetail;

import java.util.ArrayList;
import java.util.List;

import net.http.base.ApiResponse;
import v.Widget.listview.PullListView;
import v.Widget.listview.RefreshListView;

/**
 * Paged footprints with an edit mode where rows can be selected and deleted one by one or all at
 * once.
 */
public class MyFoodActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,RefreshListView.LoadListener {

    PullListView listView;
    RecordsAdapter adapter;
    RelativeLayout editLayout;
    Menu optionsMenu;

    List<SearchRequest> footprints = new ArrayList<SearchRequest>();
    /**
     * True while rows show checkboxes. It is toggled by the menu item and cleared by button1 and
     * by any delete that empties the list.
     */
    boolean editMode = false;
    /**
     * Holds the rows last collected by getSelectedFootprints and is cleared after a selective
     * delete succeeds.
     */
    ArrayList<SearchRequest> selectedFootprints = new ArrayList<SearchRequest>();

    UserProfile paging = new UserProfile();

    @Override
    public void initView(Bundle b) {
        super.initView(b);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        setTitle(R.string.tx_zuji);
        listView = (PullListView) findViewById(R.id.listView);
        adapter = new RecordsAdapter(this, footprints);
        editLayout = (RelativeLayout) findViewById(R.id.layout_2);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setIListViewListener(this);
        listView.setOnItemClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.empty_layout_1).setOnClickListener(this);
        listView.setLoadState(1, getString(R.string.no_goods_ll));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the edit toggle handled in onOptionsItemSelected; it has an icon and an
        // empty title.
        menu.add(0, 0, 1, "").setIcon(R.drawable.del_bg).setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // Flipping edit mode leaves the rows' selected flags as they are.
                editMode = !editMode;
                updateEditMode();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies editMode to the adapter checkboxes and the bottom layout. button1 and the empty-list
     * path repeat these same two steps inline.
     */
    public void updateEditMode() {
        adapter.setShowCheckbox(editMode);
        editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_food;
    }

    /**
     * Rebuilds selectedFootprints from the rows' selected flags. It returns the shared field, which
     * getSelectedIds and the delete success handler also read.
     */
    public List<SearchRequest> getSelectedFootprints()
    {
        selectedFootprints.clear();

        for (int i = 0; i < footprints.size(); i++) {
            if (footprints.get(i).isSelected())
                selectedFootprints.add(footprints.get(i));
        }

        return selectedFootprints;
    }

    /**
     * Joins the selected ids with commas and no trailing separator, so ids 7, 9 and 12 give
     * "7,9,12". With nothing selected it returns an empty string.
     */
    public String getSelectedIds()
    {
        String ids = "";
        getSelectedFootprints();
        if (selectedFootprints.size() > 0) {
            for (int i = 0; i < selectedFootprints.size(); i++) {
                if (i == 0)
                    ids = selectedFootprints.get(i).getId();
                else
                    ids += ("," + selectedFootprints.get(i).getId());
            }
        }

        return ids;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button1:
                // Cancel leaves edit mode but keeps the rows' selected flags.
                editMode = false;
                adapter.setShowCheckbox(editMode);
                editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
                break;
            case R.id.button2:
                getSelectedFootprints();
                if (selectedFootprints.size() > 0) {
                    // getSelectedIds refills selectedFootprints. The success handler relies on it still
                    // holding the rows sent for deletion.
                    startRequest(new GoodsDelete(getSelectedIds()), null, 0);
                } else {
                    showToastRes(R.string.HINT_SEL_GOOD_);
                }
                break;
            case R.id.button3:
                // Sends "-1" for button3 without refilling selectedFootprints. The success handler
                // treats an empty selectedFootprints as this case.
                startRequest(new GoodsDelete("-1"), null, 0);
                break;
            case R.id.empty_layout_1:
                startActivity(new Intent(this, Main.class));
                finish();
                break;
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        if (response instanceof MyGoodsList) {

            MyGoodsList result = (MyGoodsList) response;
            // With paging.isFirstPage() the result replaces the list as a refresh. Otherwise it is
            // appended as a further page.
            if (paging.isFirstPage())
                footprints.clear();
            footprints.addAll(result.getGoodsList());
            // Load more is enabled only at 10 or more rows, so 4 rows after a refresh leave it
            // off.
            listView.setPullLoadEnable(footprints.size() >= 10);
            if (paging.isFirstPage())
                listView.stopRefresh(true, null);
            else{
                listView.stopLoadMore();
                if (0 == result.getGoodsList().size())
                    showToastResLong(R.string.no_more_data, false);
            }

            adapter.setItems(footprints);
        }

        if (response instanceof GoodsDelete) {
            // An empty selectedFootprints stands for the delete-all request from button3, so every
            // row is dropped. adapter.setItems is not called on this path.
            if (selectedFootprints.size() == 0)
                footprints.clear();
            else {
                for (SearchRequest footprint : selectedFootprints) {
                    // remove drops the first row equal to each selected item by SearchRequest's
                    // equals.
                    footprints.remove(footprint);
                }
                selectedFootprints.clear();
                // The remaining rows are unselected so the next selection starts empty.
                for (SearchRequest footprint : footprints)
                    footprint.setSelected(false);
                adapter.setItems(footprints);
            }

            showToastRes(R.string.delete_success);

            // An empty list switches to load state 2 and leaves edit mode, whether it was emptied
            // by delete all or by removing every row.
            if (footprints.size() == 0) {
                listView.setLoadState(2, getString(R.string.no_goods_ll));
                editMode = false;
                adapter.setShowCheckbox(editMode);
                editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onRequestError(ApiResponse response, Throwable error) {
        super.onRequestError(response, error);
        // Only list loads stop the refresh or load-more indicator. A failed GoodsDelete leaves the
        // rows and the selection unchanged here.
        if (response instanceof MyGoodsList) {
            if (paging.isFirstPage()) {
                listView.stopRefresh(false, error);
            } else
                listView.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is not a data row, so rows are at position - 1. In edit mode a tap toggles selection
        // instead of opening details.
        if (position != 0) {
            if (!editMode)
                startActivity(new Intent(this, GoodsDetail.class).putExtra(SearchRequest.class.getName(), footprints.get(position - 1)));
            else {
                // The flag is flipped and then setItems is called to hand the updated rows to the
                // adapter.
                footprints.get(position - 1).setSelected(!footprints.get(position - 1).isSelected());
                adapter.setItems(footprints);
            }
        }
    }

    @Override
    public void onRefresh() {
        // paging is reset before the MyGoodsList request, and the result handlers branch on
        // paging.isFirstPage() to treat the reply as a refresh.
        paging.reset();
        startRequest(new MyGoodsList(paging), null, -1);
    }

    @Override
    public void onLoadMore() {
        // The next page starts at the 1-based position after the loaded rows, e.g. 10 loaded sends
        // "11". The value goes through setStart here.
        paging.setStart(String.valueOf(footprints.size() + 1));
        startRequest(new MyGoodsList(paging), null, -1);
    }
}

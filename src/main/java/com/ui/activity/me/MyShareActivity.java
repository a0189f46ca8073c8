/*
 * Shows a pull-to-refresh list of share records, filled at start-up with 100 locally built
 * SearchRequest entries. A toolbar menu item turns an edit mode on and off. Edit mode shows
 * checkboxes in RecordsAdapter and reveals contentLayout. While it is on, row taps flip each
 * entry's selected flag, and getSelectedItems gathers the flagged entries for the button handlers.
 * The editMode field is the state that the menu handler, updateEditMode, onClick and onItemClick
 * all read or write. The refresh and load-more callbacks are registered with the list but have
 * empty bodies.
 */
package com.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.model.SearchRequest;
import com.jlt.common.R;
import com.ui.adapter.RecordsAdapter;
import com.ui.activity.BaseActivity;
import com.ui.activity.Main;

import java.util.ArrayList;
import java.util.List;

import v.Widget.listview.PullListView;
import v.Widget.listview.RefreshListView;

public class MyShareActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, RefreshListView.LoadListener {
    PullListView listView;
    RecordsAdapter adapter;
    /**
     * Backs the adapter. Selection lives inside each SearchRequest, so onItemClick changes entries
     * in place instead of keeping a separate set of chosen rows.
     */
    List<SearchRequest> shareList = new ArrayList<SearchRequest>();
    RelativeLayout contentLayout;
    Menu menu;
    /**
     * Starts false. The menu item with id 0 toggles it, and button1 sets it back to false.
     */
    boolean editMode = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        setTitle(R.string.tx_share_);
        listView = (PullListView) findViewById(R.id.listView);
        // Builds entries with name suffixes 0 through 99, each with the price range "100" to
        // "200". It runs before the adapter is created, so the adapter receives the filled list.
        for (int i = 0; i < 100; i++) {
            SearchRequest goods = new SearchRequest();
            goods.setName("饼干" + i);
            goods.setMinPrice("100");
            goods.setMaxPrice("200");

            shareList.add(goods);
        }
        adapter = new RecordsAdapter(this, shareList);
        contentLayout = (RelativeLayout) findViewById(R.id.layout_2);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setIListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        TextView hint = (TextView) findViewById(R.id.empty_textView1);
        hint.setText(getString(R.string.HINT_SHARE_NO_LIST));
        findViewById(R.id.empty_layout_1).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one item with id 0, order 1 and an empty title, always shown as an icon in the bar.
        // onOptionsItemSelected matches on this id 0.
        menu.add(Menu.NONE, 0, 1, "")//
                .setIcon(R.drawable.del_bg)//
                .setVisible(true)//
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0: {
                // Each tap flips the mode. From false, checkboxes and contentLayout appear; from
                // true, both are hidden.
                editMode = !editMode;
                updateEditMode();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pushes editMode to both the adapter and contentLayout. GONE, rather than INVISIBLE, means
     * the layout takes no space outside edit mode.
     */
    public void updateEditMode() {
        adapter.setShowCheckbox(editMode);
        contentLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    ArrayList<SearchRequest> selectedItems = new ArrayList<>();

    /**
     * Rebuilds the result on each call: it clears the list, then scans shareList in order. For
     * example, with entries 2 and 5 selected it returns [entry 2, entry 5]. It returns the shared
     * selectedItems field, so the next call clears the same instance a caller may still hold.
     */
    public List<SearchRequest> getSelectedItems() {
        selectedItems.clear();
        for (int i = 0; i < shareList.size(); i++) {
            if (shareList.get(i).isSelected()) {
                selectedItems.add(shareList.get(i));
            }
        }
        return selectedItems;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_share;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // Leaves edit mode with the same two steps that updateEditMode performs for false.
                editMode = false;
                adapter.setShowCheckbox(editMode);
                contentLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
                break;
            case R.id.empty_layout_1:
                // Opens Main and finishes this activity, so pressing back from Main does not come
                // back here.
                startActivity(new Intent(this, Main.class));
                finish();
                break;
            case R.id.button2:
                // Called for its side effect of refilling selectedItems. With nothing selected, a
                // hint toast asks the user to pick an item.
                getSelectedItems();
                if (selectedItems.size() <= 0) {
                    showToastRes(R.string.HINT_SEL_GOOD_);
                    break;
                }
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (editMode && position != 0) {
            // Row positions are one ahead of shareList, so position 1 is index 0. Taps on position
            // 0, which is not a data row, and taps outside edit mode are ignored.
            shareList.get(position - 1).setSelected(!shareList.get(position - 1).isSelected());
            // Passes the same list again so the adapter redraws the toggled checkbox.
            adapter.setItems(shareList);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}

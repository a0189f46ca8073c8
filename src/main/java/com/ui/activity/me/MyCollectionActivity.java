/*
 * Lists the user's collected goods in a pull-to-refresh list that can also load further pages. A
 * refresh resets the shared paging object and requests GoodsCollectList, while load more sets its
 * start to the next row number. Both result handlers use paging.isFirstPage() to decide whether to
 * finish a refresh or a load more. Tapping a row opens GoodsDetail with that item.
 */
package com.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.model.SearchRequest;
import com.model.UserProfile;
import com.g.a.goods.GoodsCollectList;
import com.jlt.common.R;
import com.ui.adapter.GoodsListAdapter;
import com.ui.activity.BaseActivity;
import com.ui.activity.good.GoodsDetail;

import java.util.ArrayList;
import java.util.List;

import net.http.base.ApiResponse;
import v.Widget.listview.PullListView;
import v.Widget.listview.RefreshListView;

public class MyCollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener,RefreshListView.LoadListener {

    PullListView listView;
    GoodsListAdapter adapter;
    /**
     * This is the backing list for the adapter. Results are added here and the list is then passed
     * to setItems.
     */
    List<SearchRequest> goodsList = new ArrayList<SearchRequest>();
    /**
     * Paging state is shared by both requests and both result handlers. It is reset on refresh and
     * its start is set on load more.
     */
    UserProfile paging = new UserProfile();

    @Override
    public void initView(Bundle b) {
        super.initView(b);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        listView = (PullListView) findViewById(R.id.listView);
        adapter = new GoodsListAdapter(this, goodsList);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(this);
        listView.setIListViewListener(this);
        // Shows load state 1 with the no-collection text, and initView itself sends no
        // GoodsCollectList request.
        listView.setLoadState(1, getString(R.string.no_goods_collect));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_collection;
    }

    @Override
    public int getTitleResId() {
        return R.string.MyCollectionTitle;
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        if (response instanceof GoodsCollectList) {

            GoodsCollectList result = (GoodsCollectList) response;
            // With paging.isFirstPage() the result is handled as a refresh: the list is replaced and
            // the refresh finished. Otherwise the page is appended and load more stopped.
            if (paging.isFirstPage())
                goodsList.clear();
            goodsList.addAll(result.getGoodsList());
            // Load more is enabled only once at least 10 rows are held, so a first page of 7
            // leaves it off.
            listView.setPullLoadEnable(goodsList.size() >= 10);
            if (paging.isFirstPage())
                listView.stopRefresh(true, null);
            else {
                listView.stopLoadMore();
                // An empty further page keeps the existing rows and shows a no-more-data toast.
                if (0 == result.getGoodsList().size())
                    showToastResLong(R.string.no_more_data, false);
            }

            adapter.setItems(goodsList);
        }
    }

    @Override
    public void onRequestError(ApiResponse response, Throwable error) {
        super.onRequestError(response, error);
        if (response instanceof GoodsCollectList) {
            if (paging.isFirstPage()) {
                listView.stopRefresh(false, error);
            } else
                listView.stopLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        paging.reset();
        startRequest(new GoodsCollectList(paging), null, -1);
    }

    @Override
    public void onLoadMore() {
        // The start is the 1-based index after the loaded rows, so 20 loaded rows send "21".
        paging.setStart(String.valueOf(goodsList.size() + 1));
        startRequest(new GoodsCollectList(paging), null, -1);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is not a data row, so data rows are at position - 1.
        if (position != 0) {
            startActivity(new Intent(this, GoodsDetail.class).putExtra(SearchRequest.class.getName(), goodsList.get(position - 1)));
        }
    }
}

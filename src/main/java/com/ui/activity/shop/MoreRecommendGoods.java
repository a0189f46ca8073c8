/*
 * Shows recommended goods two to a row in a pull-to-refresh list with no paging. One
 * RecommendGoodsRequest is sent from initView and another on each pull refresh. onRequestSuccess
 * swaps in the returned list, hands it to the adapter and redraws, or replaces the list with the
 * empty layout when nothing comes back. The refreshing flag is set only by onRefresh, so
 * stopRefresh runs only for pull refreshes. Each row shows two goods, and tapping an image opens
 * GoodsDetail with that good.
 */
package com.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.request.RecommendGoodsRequest;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.jlt.common.R;
import com.model.SearchRequest;
import com.model.UserProfile;
import com.ui.activity.BaseActivity;
import com.ui.activity.good.GoodsDetail;
import com.utils.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.List;

import net.http.base.ApiResponse;
import org.cj.exception.ApiException;

import v.Widget.listview.PullListView;
import v.Widget.listview.RefreshListView;

public class MoreRecommendGoods extends BaseActivity implements View.OnClickListener, RefreshListView.LoadListener {
    LinearLayout emptyLayout;
    PullListView listView;
    UserProfile params = new UserProfile();
    GoodsAdapter adapter;
    /**
     * Not cleared on error, so after a failed refresh it stays true until a later success.
     */
    boolean refreshing = false;
    /**
     * Replaced by each response's list. The click listeners read this field, so they see the
     * latest list.
     */
    List<SearchRequest> goods = new ArrayList<SearchRequest>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_more_recommend_goods;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        listView = (PullListView) findViewById(R.id.listView);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        adapter = new GoodsAdapter(this);
        adapter.setGoods(goods);
        listView.setAdapter(adapter);
        listView.setIListViewListener(this);
        listView.setPullRefreshEnable(true);
        // The initial load uses startRequest and leaves refreshing false, so onSuccess skips
        // stopRefresh for it.
        if (goods.size() == 0) {
            // goods starts empty, so a fresh instance sends this request. params is sent as
            // constructed, and no fields are set on it in this class.
            startRequest(new RecommendGoodsRequest(params), null, 0);
        }
        bindScrollListener(listView.getListView());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRequestSuccess(ApiResponse result) {
        super.onRequestSuccess(result);
        // The field now points at the response's list. The adapter keeps its older reference until
        // setGoods below.
        goods = ((RecommendGoodsRequest) result).getGoods();
        // An empty response leaves the adapter untouched and hides the list entirely.
        if (goods.size() > 0) {
            adapter.setGoods(goods);
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (refreshing) {
            listView.stopRefresh(true, null);
            refreshing = false;
        }
    }

    @Override
    public void onRequestError(ApiResponse result, Throwable exception) {
        // Only ApiException reaches the base handler. Other throwables only stop the header, and
        // only during a pull refresh.
        if (exception instanceof ApiException) {
            super.onRequestError(result, exception);
        }
        if (refreshing) {
            listView.stopRefresh(false, exception);
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off here, and nothing in this class turns it on, so onLoadMore
        // never fetches.
        listView.setPullLoadEnable(false);
        refreshing = true;
        startRequest(new RecommendGoodsRequest(params), null, -1);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public int getTitleResId() {
        return R.string.jpsp;
    }


    public class GoodsAdapter extends BaseAdapter {
        List<SearchRequest> goods = null;
        Context context;

        public GoodsAdapter(Context context) {
            this.context = context;
        }

        /**
         * Only stores the reference. Callers must call notifyDataSetChanged themselves, as
         * onRequestSuccess does.
         */
        public void setGoods(List<SearchRequest> goods) {
            this.goods = goods;
        }

        // Two goods per row
        public int getCount() {
            // Rounds up: 5 goods give 2 + 1 = 3 rows, 4 give 2 rows, and 0 give none.
            return (this.goods.size() / 2) + (this.goods.size() % 2);
        }

        public Object getItem(int position) {
            // The row's first goods.
            return goods.get(position * 2);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(context, R.layout.item_recommend_good, null);
            }
            // Row i starts at goods index 2i, so row 2 holds indexes 4 and 5.
            final int position = i * 2;
            ImageView img1 = (ImageView) view.findViewById(R.id.img1);
            TextView name1 = (TextView) view.findViewById(R.id.name1);
            TextView ori_price1 = (TextView) view.findViewById(R.id.ori_price1);
            TextView old_price1 = (TextView) view.findViewById(R.id.old_price1);
            Glide.with(MoreRecommendGoods.this).load(goods.get(position).getImageUrl()).placeholder(R.mipmap.net).transform(new BitmapTransformation[]{new RoundedCornersTransform(context, 5)}).into(img1);
            img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final and captured, so the listener opens the good bound now. It
                    // reads the activity's list, which is the same list the adapter was given.
                    startActivity(new Intent(MoreRecommendGoods.this, GoodsDetail.class).putExtra(SearchRequest.class.getName(), MoreRecommendGoods.this.goods.get(position)));
                }
            });
            name1.setText(goods.get(position).getName());
            ori_price1.setText("￥" + goods.get(position).getPrice());
            old_price1.setText("￥" + goods.get(position).getOldPrice());
            // setFlags replaces every paint flag with strike-through alone, so anti-aliasing is
            // switched back on just after.
            old_price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            old_price1.getPaint().setAntiAlias(true);
            // The last row of an odd count binds only the first slot and hides the second.
            if (position + 1 < goods.size()) {
                view.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
                ImageView img2 = (ImageView) view.findViewById(R.id.img2);
                TextView name2 = (TextView) view.findViewById(R.id.name2);
                TextView ori_price2 = (TextView) view.findViewById(R.id.ori_price2);
                TextView old_price2 = (TextView) view.findViewById(R.id.old_price2);
                Glide.with(MoreRecommendGoods.this).load(goods.get(position + 1).getImageUrl()).placeholder(R.mipmap.net).transform(new BitmapTransformation[]{new RoundedCornersTransform(context, 5)}).into(img2);
                img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MoreRecommendGoods.this, GoodsDetail.class).putExtra(SearchRequest.class.getName(), MoreRecommendGoods.this.goods.get(position + 1)));
                    }
                });
                name2.setText(goods.get(position + 1).getName());
                ori_price2.setText("￥" + goods.get(position + 1).getPrice());
                old_price2.setText("￥" + goods.get(position + 1).getOldPrice());
                old_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                old_price2.getPaint().setAntiAlias(true);
            } else {
                // INVISIBLE keeps the space, so a lone last good stays in the left half. Recycled
                // rows need both branches to reset visibility.
                view.findViewById(R.id.layout2).setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

}

/*
 * Shows recommended goods in a pull-to-refresh list, two goods per row, and pages through them
 * with IndexRecommendRequest. onRefresh and onLoadMore set the refreshing flag and the paging
 * fields of request before they start a request. onRequestSuccess and onRequestError read that
 * flag to decide whether the answer replaces or extends goods and which list indicator to stop.
 * After each success the adapter holds the same list object the activity's goods field points to,
 * and tapping a picture in a row opens GoodsDetail for that goods.
 */
package com.ui.activity.good;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.request.IndexRecommendRequest;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.config.AppConfig;
import com.jlt.common.R;
import com.model.SearchRequest;
import com.model.UserProfile;
import net.http.base.ApiResponse;
import com.utils.DensityUtil;
import com.ui.activity.BaseActivity;
import com.utils.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.List;

import org.cj.exception.ApiException;

import v.Widget.listview.PullListView;
import v.Widget.listview.RefreshListView;

public class MoreRecommendGoods extends BaseActivity implements RefreshListView.LoadListener {

    @Override
    public int getTitleResId() {
        return R.string.jpsp;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_more_recommend_goods;
    }

    PullListView listView;
    LinearLayout emptyLayout;
    RecommendAdapter adapter;
    List<SearchRequest> goods = new ArrayList<SearchRequest>();
    LinearLayout.LayoutParams itemParams;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        // One shared LayoutParams object is set on every picture view in the adapter, so both
        // cells of all rows get the same size.
        itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        listView = (PullListView) findViewById(R.id.listView);

        // two items per row, each a square taking half of the remaining width
        itemParams.width = (AppConfig.getInstance().getScreenWidth() - DensityUtil.dip2px(this, (float) 20)) / 2;
        // Example: on a 1080 px screen where 20 dp is 60 px, each picture is (1080 - 60) / 2 = 510
        // px wide and, through this line, 510 px high.
        itemParams.height = itemParams.width;

        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        adapter = new RecommendAdapter(this);
        adapter.setGoods(goods);
        listView.setAdapter(adapter);
        listView.setIListViewListener(this);
        listView.setPullRefreshEnable(true);
        bindScrollListener(listView.getListView());
        listView.setLoadState(1, null);
    }

    /**
     * True for a pull-to-refresh request and false during load-more; it starts true, so a response
     * that arrives before any load-more replaces the list.
     */
    boolean refreshing = true;

    @Override
    public void onRequestSuccess(ApiResponse ret) {
        super.onRequestSuccess(ret);
        IndexRecommendRequest response = (IndexRecommendRequest) ret;

        if (refreshing) {
            goods = response.getRecommendGoods();
            // Further pages are offered only when a full page came back: if rows is 10, 10 results
            // turn load-more on and 7 turn it off.
            listView.setPullLoadEnable(response.getRecommendGoods().size() >= request.getRows());
        } else {
            // Load-more appends to the current list; an empty page leaves the list unchanged and
            // shows a no-more toast.
            goods.addAll(response.getRecommendGoods());
            if (response.getRecommendGoods().size() == 0)
                showToastRes(R.string.NO_MORE_INFO);
        }
        // The adapter is pointed at goods again because a refresh replaced the list object.
        adapter.setGoods(goods);
        adapter.notifyDataSetChanged();
        if (refreshing) {
            listView.stopRefresh(true, null);
        } else {
            listView.stopLoadMore();
        }
    }

    @Override
    public void onRequestError(ApiResponse ret, Throwable exception) {
        // Only ApiException errors reach the base class handler; any other failure just stops the
        // indicator, and a refresh passes the exception to stopRefresh.
        if (exception instanceof ApiException)
            super.onRequestError(ret, exception);
        if (refreshing) {
            listView.stopRefresh(false, exception);
        } else {
            listView.stopLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // Load-more stays off until the refresh result shows a full page.
        listView.setPullLoadEnable(false);
        refreshing = true;
        // The shared request is reset before the first-page request is built from it.
        request.reset();
        startRequest(new IndexRecommendRequest(request), null, -1);
    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        // The start value is one past the current count: with 20 goods loaded, the next request
        // asks from "21".
        request.setStart(goods.size() + 1 + "");
        startRequest(new IndexRecommendRequest(request), null, -1);
    }

    /**
     * Paging parameters shared by every request; the field is initialized with the instance even
     * though it is declared after the methods that use it.
     */
    UserProfile request = new UserProfile();

    /**
     * Maps pairs of goods to rows: row n shows goods 2n and 2n + 1.
     */
    public class RecommendAdapter extends BaseAdapter {
        Context context;
        List<SearchRequest> goods = null;

        public RecommendAdapter(Context context) {
            this.context = context;
        }

        public void setGoods(List<SearchRequest> goods) {
            this.goods = goods;
        }

        @Override
        public int getCount() {
            // The row count is the goods count halved and rounded up: 5 goods give 2 + 1 = 3 rows,
            // and the last row is half full.
            return (goods.size() / 2 + goods.size() % 2);
        }

        @Override
        public Object getItem(int position) {
            // The row's first goods.
            return goods.get(position * 2);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_recommend_good, null);
            }
            final int index = position * 2;
            ImageView logo1 = (ImageView) convertView.findViewById(R.id.img1);
            TextView name1 = (TextView) convertView.findViewById(R.id.name1);
            ImageView type1 = (ImageView) convertView.findViewById(R.id.imageView1);

            TextView oriPricet1 = (TextView) convertView.findViewById(R.id.ori_price1);
            TextView oldPricet1 = (TextView) convertView.findViewById(R.id.old_price1);

            logo1.setLayoutParams(itemParams);
            Glide.with(MoreRecommendGoods.this)
                    .load(goods.get(index).getImageUrl()).placeholder(R.mipmap.net)
                    .transform(new BitmapTransformation[]{new RoundedCornersTransform(MoreRecommendGoods.this, 5)})
                    .into(logo1);

            // The listener reads the activity's goods list at tap time, using the index captured
            // for this row.
            logo1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MoreRecommendGoods.this, GoodsDetail.class).
                            putExtra(SearchRequest.class.getName(), MoreRecommendGoods.this.goods.get(index)));
                }
            });
            name1.setText(goods.get(index).getName());
            oldPricet1.setText(goods.get(index).getOldPrice());
            oriPricet1.setText(goods.get(index).getOriPrice());
            type1.setImageResource(goods.get(index).getType() == 1 ? R.mipmap.icon_a : R.mipmap.icon_b);
            // The right cell is filled only when a second item exists; for an odd count the last
            // row hides it.
            if (index + 1 < goods.size()) {
                convertView.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
                ImageView logo2 = (ImageView) convertView.findViewById(R.id.img2);
                ImageView type2 = (ImageView) convertView.findViewById(R.id.imageView2);
                TextView name2 = (TextView) convertView.findViewById(R.id.name2);
                TextView oriPricet2 = (TextView) convertView.findViewById(R.id.ori_price2);
                TextView oldPricet2 = (TextView) convertView.findViewById(R.id.old_price2);

                logo2.setLayoutParams(itemParams);

                Glide.with(MoreRecommendGoods.this)
                        .load(goods.get(index + 1).getImageUrl()).placeholder(R.mipmap.net)
                        .transform(new BitmapTransformation[]{new RoundedCornersTransform(MoreRecommendGoods.this, 5)})
                        .into(logo2);
                logo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MoreRecommendGoods.this, GoodsDetail.class).
                                putExtra(SearchRequest.class.getName(), MoreRecommendGoods.this.goods.get(index + 1)));
                    }
                });
                name2.setText(goods.get(index + 1).getName());
                oldPricet2.setText(goods.get(index + 1).getOldPrice());
                oriPricet2.setText(goods.get(index + 1).getOriPrice());
                type2.setImageResource(goods.get(index + 1).getType() == 1 ? R.mipmap.icon_a : R.mipmap.icon_b);
            } else {
                // INVISIBLE rather than GONE keeps the right cell's space, so a lone left cell
                // stays where it is. Visibility must be set on every call because a recycled row
                // may come from a full row.
                convertView.findViewById(R.id.layout2).setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }
}

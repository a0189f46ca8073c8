/*
 * Builds the goods home page: a banner slider, a grid of up to 10 categories, a list of promotions
 * and a two-column list of recommended goods that pages in on pull-up. onViewCreated wires the
 * views and calls requestData, which sends the banner, index and recommendation requests.
 * Successful replies arrive in onRequestSuccess and are routed by request type to the matching
 * list and adapter. A pull-down reruns all three requests, a pull-up asks only for the next page
 * of recommendations, and the spinners are stopped either there or in onRequestError.
 * requestParams is the one parameter object shared by the banner and recommendation requests, so
 * its start value decides whether a reply replaces or extends the goods list.
 */
package com.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fragment.BaseFragment;

import com.api.request.AdvList;
import com.api.request.IndexGoodsRequest;
import com.api.request.RecommendGoodsRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.config.AppConfig;
import com.jlt.common.R;
import com.model.Credentials;
import com.model.OrderRecord;
import com.model.SearchRequest;
import com.model.Section;
import com.model.Settings;
import com.model.UserProfile;
import com.utils.DensityUtil;
import com.storage.LocalCache;
import com.ui.activity.IBrower;
import com.ui.activity.Message.MyMessage;
import com.ui.activity.Scaner;
import com.ui.activity.good.GoodsDetail;
import com.ui.activity.good.GoodsQuery;
import com.ui.activity.shop.MoreHuoDongGoods;
import com.ui.adapter.AdvAdapter;
import com.ui.view.BannerSliderView;
import com.ui.view.ListViewForScrollView;
import com.ui.view.ScrollViewNested;
import com.utils.RoundedCornersTransform;

import tools.ToastManager;

import java.util.ArrayList;
import java.util.List;

import net.http.base.ApiResponse;

import org.cj.exception.ApiException;
import org.cj.layout.PullToRefreshLayout;
import org.cj.model.OrderDetail;

import v.Widget.library.Indicators.PagerIndicator;
import v.Widget.library.SliderLayout;
import v.Widget.library.SliderTypes.BaseSliderView;

public class GoodFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnHeaderRefreshListener, PullToRefreshLayout.OnFooterRefreshListener {
    /**
     * Set by showBanners to the slider height. The scroll listener divides by it to fade the top
     * bar, and it stays 0 until a non-empty banner list changes the slider height.
     */
    int bannerHeight;
    GridView classGrid;
    /**
     * Full category list from the last index reply. The grid may show only its first 10, at
     * matching positions.
     */
    List<Section> classes = new ArrayList<>();

    ListViewForScrollView recommendList;
    View searchButton;
    ImageView scanButton;
    TextView loadingMore;
    /**
     * Recommended goods gathered across pages. The list object is never replaced, only cleared and
     * extended, so the adapter and the click handlers in RecommendAdapter see the same contents.
     */
    List<SearchRequest> goods = new ArrayList<>();
    PullToRefreshLayout refreshLayout;

    ListViewForScrollView activityList;
    List<Credentials> activities = new ArrayList<>();
    AdvAdapter activityAdapter;

    SliderLayout slider;
    ClassGridAdapter classAdapter;
    RecommendAdapter recommendAdapter;

    /**
     * Shared by the banner and recommendation requests; its start value is the page offset checked
     * in onRequestSuccess.
     */
    UserProfile requestParams = new UserProfile();
    /**
     * One size object for every recommended-goods image, filled in onViewCreated.
     */
    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Banners currently shown, compared against each new banner reply.
     */
    List<OrderRecord> banners = new ArrayList<>();

    public GoodFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_good, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull);
        refreshLayout.setPullToRefresh(true);
        refreshLayout.setPullLoadMore(true);
        refreshLayout.setOnHeaderRefreshListener(this);
        refreshLayout.setOnFooterRefreshListener(this);

        // Each image gets half the screen width after 20dp of margins, with the same height.
        // Example: on a 1080px screen where 20dp is 60px, (1080 - 60) / 2 = 510px squares.
        itemParams.width = (AppConfig.getInstance().getScreenWidth() - DensityUtil.dip2px(getActivity(), 20)) / 2;
        itemParams.height = itemParams.width;

        searchButton = view.findViewById(R.id.button_search);
        searchButton.setOnClickListener(this);
        scanButton = (ImageView) view.findViewById(R.id.sao);
        scanButton.setOnClickListener(this);
        view.findViewById(R.id.msg).setOnClickListener(this);

        classGrid = (GridView) view.findViewById(R.id.classly);
        recommendList = (ListViewForScrollView) view.findViewById(R.id.recommend);
        // The category grid and the promotion list both report clicks to onItemClick, which tells
        // them apart by the parent's id.
        classGrid.setOnItemClickListener(this);

        activityAdapter = new AdvAdapter(getActivity(), activities);
        activityList = (ListViewForScrollView) view.findViewById(R.id.activies);
        activityList.setOnItemClickListener(this);
        activityList.setAdapter(activityAdapter);

        classAdapter = new ClassGridAdapter(view.getContext());
        classAdapter.setCategories(classes);
        classGrid.setAdapter(classAdapter);

        recommendAdapter = new RecommendAdapter(view.getContext());
        recommendAdapter.setGoods(goods);
        recommendList.setAdapter(recommendAdapter);

        loadingMore = (TextView) view.findViewById(R.id.loading_more1);
        loadingMore.setOnClickListener(this);

        requestData();
        ((ScrollViewNested) getView().findViewById(R.id.scroll_view)).setOnScrollChangedListener(new ScrollViewNested.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(final int t, final int oldt) {
                // fade the top bar in as the banner scrolls away
                float alpha = (((float) t) / bannerHeight) * 255;

                // Example: with bannerHeight 540, t = 270 gives 127.5, cast to 127. Negative
                // overscroll clamps to 0 and anything past the banner clamps to 255. While
                // bannerHeight is 0, a positive t divides to infinity and clamps to 255.
                if (alpha < 0) {
                    alpha = 0;
                } else if (alpha > 255) {
                    alpha = 255;
                }
                // Only the alpha changes; the colour channels stay fixed at 255, 102, 101.
                getView().findViewById(R.id.top_bar).setBackgroundColor(Color.argb(((int) alpha), 255,
                        102, 101));
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sao:
                startActivity(new Intent(getActivity(), Scaner.class));
                break;
            case R.id.msg:
                startActivity(new Intent(getActivity(), MyMessage.class));
                break;
            case R.id.button_search:
                // The search screen gets extra ss set to "1" here, while the category grid opens
                // the same screen with a category.
                startActivity(new Intent(getActivity(), GoodsQuery.class).putExtra("ss", "1"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.classly:
                // position indexes the full classes list, which matches the grid because the grid
                // shows a prefix of classes.
                startActivity(new Intent(getActivity(), GoodsQuery.class).putExtra("class1_id", classes.get(position)).putExtra("index", position));
                break;
            case R.id.activies:
                startActivity(new Intent(getActivity(), MoreHuoDongGoods.class).putExtra("huodong_id", activities.get(position)));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        if (response instanceof IndexGoodsRequest) {
            List<Section> loaded = ((IndexGoodsRequest) response).getClasses();
            // An empty list leaves the grid and classes as they were. Eleven or more entries show
            // only the first 10, while classes keeps the full list.
            if (loaded.size() > 0) {
                classes = loaded;
                if (classes.size() < 11) {
                    classAdapter.setCategories(classes);
                    classAdapter.notifyDataSetChanged();
                } else {
                    List<Section> subList = new ArrayList<>();
                    for (int i = 0; i < 10; i++) {
                        subList.add(classes.get(i));
                    }
                    classAdapter.setCategories(subList);
                    classAdapter.notifyDataSetChanged();
                }
            }

            // Promotions are applied even when the category list came back empty. An empty
            // promotion list hides both the list and the recommend_line view.
            activities = ((IndexGoodsRequest) response).getPromotions();
            activityAdapter.setItems(activities);
            getView().findViewById(R.id.recommend_line).setVisibility(activities.size() == 0 ? View.GONE : View.VISIBLE);
            activityList.setVisibility(activities.size() == 0 ? View.GONE : View.VISIBLE);
            // The full category list is cached, not the 10 shown (the kept one when none came).
            // ClassifyFragment reads it back.
            LocalCache.saveCategories(getActivity(), classes);
        }
        if (response instanceof RecommendGoodsRequest) {
            List<SearchRequest> subList = ((RecommendGoodsRequest) response).getGoods();
            // Only a start of "1" counts as a first page: old goods are dropped and the header
            // spinner stops. Any other start is a next page, which stops the footer spinner and
            // shows the no-more-goods toast when the page is empty.
            if (requestParams.getStart().equals("1")) {
                goods.clear();
                refreshLayout.finishHeaderRefresh();
            } else {
                refreshLayout.finishFooterRefresh();
                if (subList.size() == 0)
                    ToastManager.getInstance().show(getActivity(), getString(R.string.no_more_goods));
            }
            // Pages are appended in reply order, and the adapter is given the same list again
            // before it is notified.
            goods.addAll(subList);
            recommendAdapter.setGoods(goods);
            recommendAdapter.notifyDataSetChanged();
        }
        if (response instanceof AdvList) {
            // only rebuild the slider when the banner list changed
            boolean beengal = false;
            AdvList adv = (AdvList) response;
            // Lists of different sizes count as changed. Equal sizes are compared element by
            // element with equals, stopping at the first difference, so two empty lists count as
            // equal and nothing is rebuilt.
            if (banners.size() == adv.getAdvList().size()) {
                beengal = true;
                for (int i = 0; i < banners.size(); i++) {
                    if (!banners.get(i).equals(adv.getAdvList().get(i))) {
                        beengal = false;
                        break;
                    }
                }
            }
            if (!beengal) {
                // The reply's list becomes the shown list before showBanners runs, because
                // showBanners reads banners to decide on auto-cycling.
                banners = adv.getAdvList();
                showBanners(banners);
            }
        }
    }

    @Override
    public void onRequestError(ApiResponse response, Throwable cause) {
        // Only ApiException errors reach the base handler; other causes skip it.
        if (cause instanceof ApiException) {
            super.onRequestError(response, cause);
        }
        // Runs for every error, so the pull gesture that started the request is ended either way.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Unlike in requestData, the index request here is sent without the cache flag.
        startRequest(new IndexGoodsRequest(), null, -1);
        // reset runs before requestParams is handed to the recommended-goods request.
        requestParams.reset();
        startRequest(new RecommendGoodsRequest(requestParams), null, -1);
        startRequest(new AdvList(requestParams).setUseCache(true), null, -1);
    }

    @Override
    public void onFooterRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts one past the loaded count. With 20 goods loaded, start becomes
        // "21", which onRequestSuccess treats as a next page.
        requestParams.setStart(String.valueOf(goods.size() + 1));
        startRequest(new RecommendGoodsRequest(requestParams), null, -1);
    }


    void requestData() {
        slider = ((SliderLayout) getView().findViewById(R.id.slider));
        // Slides change every 4000 ms once auto-cycling starts.
        slider.setDuration(4000L);
        // A new view has an empty slider, so the next banner list is shown even if it is unchanged.
        banners = new ArrayList<>();
        // The type is set on requestParams before both requests below read it.
        requestParams.setType("3");
        startRequest(new AdvList(requestParams).setUseCache(true), null, -1);
        startRequest(new IndexGoodsRequest().setUseCache(true), null, isRestored() ? -1 : 0);
        startRequest(new RecommendGoodsRequest(requestParams).setUseCache(true), null, -1);
    }

    void showBanners(List<OrderRecord> records) {
        // Old slides are removed and cycling is stopped first, so a shorter or empty list leaves
        // no stale slides.
        slider.removeAllSliders();
        slider.stopAutoCycle();
        if (records.size() > 0) {
            ViewGroup.LayoutParams layoutParams = slider.getLayoutParams();
            // A non-empty list makes the slider half the screen width tall, for example 540px on a
            // 1080px screen. The height and bannerHeight are written only when the height differs.
            if (layoutParams.height != AppConfig.getInstance().getScreenWidth() / 2) {
                layoutParams.height = AppConfig.getInstance().getScreenWidth() / 2;
                slider.setLayoutParams(layoutParams);
                bannerHeight = layoutParams.height;
            }
        }

        // Each record's getTitle() is the image loaded into its slide, and getAmount() picks the
        // click action.
        for (final OrderRecord rcd : records) {
            BannerSliderView sliderView = new BannerSliderView(getActivity());
            sliderView.image(rcd.getTitle());
            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    // 1 opens the goods detail with getCover() as goods_id, 2 opens IBrower with
                    // the whole record, and 3 opens IBrower with a Settings built from
                    // getRemark(). Any other value does nothing.
                    switch (rcd.getAmount()) {
                        case 1:
                            startActivity(new Intent(getActivity(), GoodsDetail.class).putExtra("goods_id", rcd.getCover()));
                            break;
                        case 2:

                            startActivity(new Intent(getContext(), IBrower.class)
                                    .putExtra(IBrower.class.getSimpleName(), 0)
                                    .putExtra(OrderDetail.class.getSimpleName(), rcd)
                            );
                            break;
                        case 3:
                            startActivity(new Intent(getActivity(), IBrower.class)
                                    .putExtra(OrderDetail.class.getSimpleName(), new Settings(rcd.getRemark()))
                                    .putExtra(IBrower.class.getSimpleName(), 34));
                            break;

                    }
                }
            });
            slider.addSlider(sliderView);
        }
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
        slider.getSliderAdapter().notifyDataSetChanged();
        // Cycling needs more than one banner. This reads the banners field, which the caller sets
        // to records just before the call.
        if (banners.size() > 1) {
            slider.startAutoCycle();
        } else {
            slider.stopAutoCycle();
        }
    }

    /**
     * Shows goods in pairs: row n holds goods 2n and 2n + 1 from the fragment's list, which is
     * passed in through setGoods.
     */
    public class RecommendAdapter extends BaseAdapter {
        public RecommendAdapter(Context context) {
            this.context = context;
        }

        List<SearchRequest> goods = null;
        Context context;

        public void setGoods(List<SearchRequest> goods) {
            this.goods = goods;
        }

        // two goods per row
        @Override
        public int getCount() {
            // Rows round up: 5 goods give 5 / 2 + 5 % 2 = 3 rows.
            return goods.size() / 2 + goods.size() % 2;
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
            // Example: row 2 starts at index 4.
            final int index = position * 2;
            ImageView image = (ImageView) convertView.findViewById(com.jlt.common.R.id.img1);
            TextView name = (TextView) convertView.findViewById(com.jlt.common.R.id.name1);
            TextView price = (TextView) convertView.findViewById(com.jlt.common.R.id.ori_price1);

            SearchRequest cate = goods.get(index);
            // All images share itemParams, so both columns get the same square size.
            image.setLayoutParams(itemParams);
            Glide.with(getActivity()).load(cate.getImageUrl()).placeholder(com.jlt.common.R.mipmap.net)
                    .transform(new BitmapTransformation[]{
                            new RoundedCornersTransform(getActivity(), 5)
                    }).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the fragment's goods at click time, which is the same list
                    // this adapter holds.
                    startActivity(new Intent(getActivity(), GoodsDetail.class).putExtra(SearchRequest.class.getName(), GoodFragment.this.goods.get(index)));
                }
            });
            name.setText(cate.getName());
            price.setText(cate.getPrice());

            // The second cell is filled only when a partner exists. With 5 goods, row 2 has index
            // 4, and 5 is not below 5, so layout2 turns INVISIBLE and keeps its space in the row.
            if (index + 1 < goods.size()) {
                // A reused row may have had layout2 hidden, so it is made visible again here.
                convertView.findViewById(com.jlt.common.R.id.layout2).setVisibility(View.VISIBLE);
                image = (ImageView) convertView.findViewById(com.jlt.common.R.id.img2);
                name = (TextView) convertView.findViewById(com.jlt.common.R.id.name2);
                price = (TextView) convertView.findViewById(com.jlt.common.R.id.ori_price2);
                image.setLayoutParams(itemParams);

                cate = goods.get(index + 1);
                Glide.with(getActivity()).load(cate.getImageUrl()).placeholder(com.jlt.common.R.mipmap.net)
                        .transform(new BitmapTransformation[]{
                                new RoundedCornersTransform(getActivity(), 5)
                        }).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), GoodsDetail.class).putExtra(SearchRequest.class.getName(), GoodFragment.this.goods.get(index + 1)));
                    }
                });
                name.setText(cate.getName());
                price.setText(cate.getPrice());
            } else {
                convertView.findViewById(com.jlt.common.R.id.layout2).setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Shows one image per category from whatever list setCategories last received;
     * onRequestSuccess gives it at most 10.
     */
    public class ClassGridAdapter extends BaseAdapter {

        List<Section> categories = null;
        Context context;

        public ClassGridAdapter(Context context) {
            this.context = context;
        }

        public void setCategories(List<Section> categories) {
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, com.jlt.common.R.layout.item_good_grid1, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(com.jlt.common.R.id.img);
            // Each cell loads getCode() of its section as the image source, with a placeholder
            // while it loads.
            Glide.with(getActivity()).load(categories.get(position).getCode()).placeholder(com.jlt.common.R.mipmap.net_2).into(imageView);
            return convertView;
        }
    }
}

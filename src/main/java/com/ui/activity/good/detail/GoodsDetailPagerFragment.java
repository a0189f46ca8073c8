/*
 * Shows the picture gallery and main facts of one goods inside GoodsDetail, and hands several user
 * actions back to that host activity. onViewCreated binds the views, makes the picture area a
 * square as wide as the screen and sets up a refresh layout that only pulls up. setGoods needs the
 * view to exist; it refills the shared imageUrls list, rebuilds the pager adapter and writes the
 * text fields. Pulling up past the bottom switches the host to its parameters tab, and tapping the
 * option row opens its buy dialog.
 */
package com.ui.activity.good.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.AppConfig;
import com.model.ItemGroup2;
import com.model.SearchRequest;
import com.jlt.common.R;
import com.ui.activity.good.GoodsDetail;
import com.ui.view.BGARefreshLayout;
import com.ui.view.HackyViewPager;
import com.ui.view.NormalRefreshViewHolder;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;

public class GoodsDetailPagerFragment extends Fragment implements View.OnClickListener, BGARefreshLayout.Delegate {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goodsdetail_good, container, false);
        return view;
    }

    HackyViewPager viewPager;
    LinearLayout indicatorLayout;
    ImageView imageView;
    TextView indicator;
    TextView indicatorSum;
    TextView goodsName, originalPrice, priceLabel, soldCount, stockCount, unitLabel, introText, skuInfo, chooseNum, deliveryTime, shippingText, priceNote;
    LinearLayout limitLayout;
    FrameLayout imageLayout;
    RelativeLayout deliverTimeLayout;
    BGARefreshLayout refreshLayout;
    GoodsDetailPagerFragment.ImagePagerAdapter pagerAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bgaRefreshLayout);
        viewPager = (HackyViewPager) view.findViewById(R.id.pager);
        indicator = (TextView) view.findViewById(R.id.indicator);
        indicatorSum = (TextView) view.findViewById(R.id.indicator_sum);
        // The adapter starts with the shared imageUrls list, which stays empty until setGoods
        // fills it.
        pagerAdapter = new GoodsDetailPagerFragment.ImagePagerAdapter(getChildFragmentManager(), imageUrls);
        viewPager.setAdapter(pagerAdapter);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator_layout);
        imageView = (ImageView) view.findViewById(R.id.imageView1);
        imageLayout = (FrameLayout) view.findViewById(R.id.img_layout);

        goodsName = (TextView) view.findViewById(org.cj.R.id.textView1);
        originalPrice = (TextView) view.findViewById(R.id.textView2);
        priceLabel = (TextView) view.findViewById(R.id.textView3);
        soldCount = (TextView) view.findViewById(R.id.textView4);
        stockCount = (TextView) view.findViewById(R.id.textView5);
        unitLabel = (TextView) view.findViewById(R.id.textView6);
        introText = (TextView) view.findViewById(R.id.textView7);
        skuInfo = (TextView) view.findViewById(R.id.textView8);
        chooseNum = (TextView) view.findViewById(R.id.textView9);
        deliveryTime = (TextView) view.findViewById(R.id.textView10);
        shippingText = (TextView) view.findViewById(R.id.textView11);
        priceNote = (TextView) view.findViewById(R.id.textView12);
        limitLayout = (LinearLayout) view.findViewById(R.id.limit_layout);
        deliverTimeLayout = (RelativeLayout) view.findViewById(R.id.deliver_time_layout);
        ViewGroup.LayoutParams imageLayoutParams = imageLayout.getLayoutParams();
        // Width and height both equal the screen width, so the gallery is square.
        imageLayoutParams.width = AppConfig.getInstance().getScreenWidth();
        imageLayoutParams.height = AppConfig.getInstance().getScreenWidth();
        imageLayout.setLayoutParams(imageLayoutParams);

        refreshLayout.setRefreshViewHolder(new NormalRefreshViewHolder(getActivity(), true));
        refreshLayout.setDelegate(this);
        refreshLayout.setIsShowLoadingMoreView(true);
        // Pull-down refresh is off and the loading-more view is on, so the only gesture this
        // layout reports is pulling up, which onLoadMore handles.
        refreshLayout.setPullDownRefreshEnable(false);

        pagerAdapter.setImageUrls(imageUrls);
        indicator.setText("1");
        indicatorSum.setText("/" + imageUrls.size());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages are counted from 0 and the counter from 1: page 2 shows "3".
                indicator.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tapping the option row opens the host's buy dialog through onClick.
        view.findViewById(R.id.layout_2).setOnClickListener(this);
    }

    SearchRequest goods = new SearchRequest();
    /**
     * One list instance is shared with the adapter and passed to every ImageDetailFragment;
     * setGoods changes its contents instead of replacing it.
     */
    ArrayList<String> imageUrls = new ArrayList<String>();

    public void setGoods(SearchRequest goods) {

        this.goods = goods;
        refreshLayout.endRefreshing();
        imageUrls.clear();
        // getImages() must not return null here, because addAll rejects null.
        imageUrls.addAll(goods.getImages());
        // fall back to the main picture when the goods has no gallery
        if (imageUrls.size() == 0)
            imageUrls.add(goods.getImageUrl());

        // Setting a fresh adapter makes the pager build its pages again from the current list.
        pagerAdapter = new GoodsDetailPagerFragment.ImagePagerAdapter(getChildFragmentManager(), imageUrls);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setImageUrls(imageUrls);

        viewPager.setVisibility(imageUrls.size() == 0 ? View.GONE : View.VISIBLE);
        // The new adapter starts again at the first page.
        indicator.setText("1");
        indicatorSum.setText("/" + imageUrls.size());
        indicatorLayout.setVisibility(imageUrls.size() == 0 ? View.GONE : View.VISIBLE);
        imageView.setVisibility(View.GONE);
        goodsName.setText(goods.getName());
        originalPrice.setText(goods.getOriPrice());
        soldCount.setText("已售" + goods.getSoldCount());
        stockCount.setText("库存" + goods.getStock());
        unitLabel.setText("单位：" + goods.getUnit());
        introText.setText(goods.getIntro());

        deliveryTime.setText("预计送达时间:" + goods.getDeliverTime());

        // setGoods hides the limit row every time it runs.
        limitLayout.setVisibility(View.GONE);
        // The delivery row is shown only when a delivery time is present.
        deliverTimeLayout.setVisibility(TextUtils.isEmpty(goods.getDeliverTime()) ? View.GONE : View.VISIBLE);
        // Each new goods resets the shown quantity to 1.
        setChooseNum(1);
    }

    public void setSkuInfo(ItemGroup2 goods) {

        // A null option group, or one with no options, hides the option row and leaves skuInfo
        // unchanged.
        if(goods == null || goods.getOptions().size() == 0) {
            getView().findViewById(R.id.layout_2).setVisibility(View.GONE);
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Each option name is followed by two spaces: options Red and Large give "Red  Large  ",
        // which is then formatted into the choose_135 string.
        for (ItemGroup2.GoodsGroupItem item : goods.getOptions()) {
            stringBuilder.append(item.getName() + "  ");
        }
        skuInfo.setText(getString(R.string.choose_135,stringBuilder.toString()));
    }

    public void setChooseNum(int num) {
        // The count is formatted into choose_num_135 as a string.
        chooseNum.setText(getString(R.string.choose_num_135, String.valueOf(num)));
    }

    /**
     * Asks the host activity to reload the goods.
     */
    @Override
    public void onRefresh(BGARefreshLayout refreshLayout) {
        ((GoodsDetail) getActivity()).loadGoods();
    }

    @Override
    public boolean onLoadMore(BGARefreshLayout refreshLayout) {
        // Switching tabs is posted through a handler on the current thread, 500 ms later, instead
        // of being done inside this callback.
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ((GoodsDetail) getActivity()).selectParamsTab();
                return false;
            }
        }).sendEmptyMessageDelayed(0, 500);
        return false;
    }

    @Override
    public void onClick(View v) {
        ((GoodsDetail)getActivity()).showBuyDialog();
    }

    /**
     * Pages over the gallery URLs; FragmentStatePagerAdapter keeps only nearby page fragments
     * alive and saves the state of the others.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> imageUrls;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        public void setImageUrls(ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = imageUrls.get(position);
            // Each page gets its own URL plus the whole list and its position, so a tap can open
            // the full viewer at that picture; zoom is requested only when the goods type is 1.
            return ImageDetailFragment.newInstance(url, GoodsDetailPagerFragment.this.imageUrls, position, goods.getType() == 1);
        }

    }
}

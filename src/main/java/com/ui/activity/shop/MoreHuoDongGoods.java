/*
 * Shows the goods of one promotion as a two-column grid built on a list, two goods per row. The
 * promotion comes in the "huodong_id" extra and gives both the title and the id for
 * ActivityGoodsRequest. Each refresh reloads the whole list, and load-more is turned off before
 * every refresh and does nothing. Images are squares half the screen width less a margin. The
 * points value is shown with a voucher icon when it reaches 1000 and with a points icon below
 * that.
 */
package com.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.request.ActivityGoodsRequest;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.config.AppConfig;
import com.jlt.common.R;
import com.model.Credentials;
import com.model.SearchRequest;
import com.utils.DensityUtil;
import com.ui.activity.BaseActivity;
import com.ui.activity.good.GoodsDetail;
import com.utils.RoundedCornersTransform;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.http.base.ApiResponse;

import org.cj.exception.ApiException;

import v.Widget.listview.PullListView;
import v.Widget.listview.RefreshListView;

public class MoreHuoDongGoods extends BaseActivity implements RefreshListView.LoadListener
{
	PullListView listView;
	GoodsGridAdapter adapter;
	/**
	 * Must be present in the intent; its getUserName() becomes the title and its getId() is the
	 * request parameter.
	 */
	Credentials promotion;
	List<SearchRequest> goods = new ArrayList<>();
	/**
	 * Points of 1000 or more are divided by 1000 and shown with three decimals.
	 */
	DecimalFormat priceFormat = new DecimalFormat("0.000");
	/**
	 * Bounds are set in initView because setCompoundDrawables draws a drawable only at the bounds
	 * it already has.
	 */
	Drawable quanIcon, jifenIcon;
	/**
	 * Shared by every image in every row; initView sets width and height once.
	 */
	LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	@Override
	public int getTitleResId()
	{
		return R.string.hdsp;
	}
	
	@Override
	public int getLayoutResId()
	{
		return R.layout.activity_more_recommend_goods;
	}
	
	@Override
	public void initView(Bundle savedInstanceState)
	{
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		
		promotion = (Credentials) getIntent().getSerializableExtra("huodong_id");
		setTitleText(promotion.getUserName());
		
		listView = (PullListView) this.findViewById(R.id.listView);
		// For example, on a 1080 px screen where dip2px gives 60, each image is (1080 - 60) / 2 =
		// 510 px square.
		itemParams.width = (AppConfig.getInstance().getScreenWidth() - DensityUtil.dip2px(this, 20)) / 2;
		itemParams.height = itemParams.width;
		adapter = new GoodsGridAdapter(this);
		adapter.setGoods(goods);
		listView.setAdapter(adapter);
		listView.setIListViewListener(this);
		listView.setPullRefreshEnable(true);
		
		quanIcon = getResources().getDrawable(R.mipmap.quan);
		jifenIcon = getResources().getDrawable(R.mipmap.jifen);
		quanIcon.setBounds(0, 0, quanIcon.getIntrinsicWidth(), quanIcon.getIntrinsicHeight());
		jifenIcon.setBounds(0, 0, jifenIcon.getIntrinsicWidth(), jifenIcon.getIntrinsicHeight());
		
		bindScrollListener(listView.getListView());
		listView.setLoadState(1, null);
	}
	
	@Override
	public void onRequestSuccess(ApiResponse response)
	{
		super.onRequestSuccess(response);
		// Replaces the list reference; the click listeners read MoreHuoDongGoods.this.goods, which
		// after this is the same list the adapter shows.
		goods = ((ActivityGoodsRequest) response).getGoods();
		adapter.setGoods(goods);
		// Needed here because this adapter's setGoods doesn't notify on its own.
		adapter.notifyDataSetChanged();
		listView.stopRefresh(true, null);
	}
	
	@Override
	public void onRequestError(ApiResponse response, Throwable t)
	{
		if(t instanceof ApiException)
			super.onRequestError(response, t);
		listView.stopRefresh(false, t);
	}
	
	@Override
	public void onRefresh()
	{
		// Load-more is turned off before each refresh, and this class never turns it on again.
		listView.setPullLoadEnable(false);
		startRequest(new ActivityGoodsRequest(promotion.getId()), null, -1);
	}
	
	@Override
	public void onLoadMore()
	{
	
	}
	
	/** Shows two goods per row. */
	public class GoodsGridAdapter extends BaseAdapter
	{
		List<SearchRequest> goods = null;
		Context context;
		
		public GoodsGridAdapter(Context context)
		{
			this.context = context;
		}
		
		public void setGoods(List<SearchRequest> goods)
		{
			this.goods = goods;
		}
		
		@Override
		public int getCount()
		{
			// Rows round up: 5 goods give 5/2 + 5%2 = 3 rows.
			return goods.size() / 2 + goods.size() % 2;
		}
		
		@Override
		public Object getItem(int item)
		{
			// The row's first goods.
			return goods.get(item * 2);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convert, ViewGroup arg2)
		{
			if(convert == null)
				convert = View.inflate(context, R.layout.item_recommend_good, null);
			// Index of the row's left goods: row 2 shows goods 4 and 5.
			final int first = position * 2;
			ImageView imgView1 = (ImageView) convert.findViewById(R.id.img1);
			TextView title1 = (TextView) convert.findViewById(R.id.name1);
			TextView oriPrice1 = (TextView) convert.findViewById(R.id.ori_price1);
			TextView pointsText1 = (TextView) convert.findViewById(R.id.old_price1);
			imgView1.setLayoutParams(itemParams);
			Glide.with(MoreHuoDongGoods.this).load(goods.get(first).getImageUrl()).placeholder(R.mipmap.net).
					transform(new BitmapTransformation[] {new RoundedCornersTransform(MoreHuoDongGoods.this, 5)})
					.into(imgView1);
			// The listener is set again on each bind, so a recycled row opens the goods it now
			// shows.
			imgView1.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					startActivity(new Intent(MoreHuoDongGoods.this, GoodsDetail.class).
							putExtra(SearchRequest.class.getName(), MoreHuoDongGoods.this.goods.get(first)));
				}
			});
			title1.setText(goods.get(first).getName());
			oriPrice1.setText(goods.get(first).getPrice());
			// values from 1000 up are shown in thousands with the voucher icon
			if(Float.parseFloat(goods.get(first).getPoints()) >= 1000)
			{
				pointsText1.setCompoundDrawables(quanIcon, null, null, null);
				// For example, "2500" points become 2.5 and are shown as "2.500".
				pointsText1.setText(priceFormat.format(Float.parseFloat(goods.get(first).getPoints()) / 1000));
			}
			else
			{
				pointsText1.setText(goods.get(first).getPoints());
				pointsText1.setCompoundDrawables(jifenIcon, null, null, null);
			}
			
			// The right cell is filled only if its goods exist, which leaves the last row of an
			// odd list with one item.
			if(first + 1 < goods.size())
			{
				convert.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
				final int second = first + 1;
				ImageView imgView2 = (ImageView) convert.findViewById(R.id.img2);
				TextView title2 = (TextView) convert.findViewById(R.id.name2);
				TextView oriPrice2 = (TextView) convert.findViewById(R.id.ori_price2);
				imgView2.setLayoutParams(itemParams);
				
				TextView pointsText2 = (TextView) convert.findViewById(R.id.old_price2);
				Glide.with(MoreHuoDongGoods.this).load(goods.get(second).getImageUrl()).placeholder(R.mipmap.net)
						.transform(new BitmapTransformation[] {new RoundedCornersTransform(MoreHuoDongGoods.this, 5)})
						.into(imgView2);
				imgView2.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						startActivity(new Intent(MoreHuoDongGoods.this, GoodsDetail.class)
								.putExtra(SearchRequest.class.getName(), MoreHuoDongGoods.this.goods.get(first + 1)));
					}
				});
				title2.setText(goods.get(second).getName());
				oriPrice2.setText(goods.get(second).getPrice());
				if(Float.parseFloat(goods.get(second).getPoints()) >= 1000)
				{
					pointsText2.setCompoundDrawables(quanIcon, null, null, null);
					pointsText2.setText(priceFormat.format(Float.parseFloat(goods.get(second).getPoints()) / 1000));
				} else
				{
					pointsText2.setText(goods.get(second).getPoints());
					pointsText2.setCompoundDrawables(jifenIcon, null, null, null);
				}
			}
			else
			{
				// INVISIBLE rather than GONE keeps the empty cell's space in the row.
				convert.findViewById(R.id.layout2).setVisibility(View.INVISIBLE);
			}
			return convert;
		}
	}
}

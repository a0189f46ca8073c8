/*
 * Shows discounted goods two to a row in a pull-to-refresh list with no paging. initView only sets
 * the list's load state, and the only request, a parameterless IndexGoodsRequest, is sent from
 * onRefresh. The response replaces the goods field and is handed to the adapter, or the list is
 * replaced by the empty layout when nothing comes back. The refreshing flag, set in onRefresh,
 * makes the success and error handlers stop the header. Each row pairs two goods with a discount
 * badge, and tapping an image opens GoodsDetail.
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

import com.api.request.IndexGoodsRequest;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.jlt.common.R;
import com.model.SearchRequest;
import com.ui.activity.BaseActivity;
import com.ui.activity.good.GoodsDetail;
import com.utils.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.List;

import net.http.base.ApiResponse;
import org.cj.exception.ApiException;

import v.Widget.listview.PullListView;
import v.Widget.listview.RefreshListView;

public class MoreTeJiaGoods extends BaseActivity implements View.OnClickListener, RefreshListView.LoadListener
{
	LinearLayout emptyLayout;
	PullListView listView;
	TejiaGoodsAdapter adapter;
	/**
	 * Not cleared on error, so it stays true until a later success.
	 */
	boolean refreshing = false;
	/**
	 * Replaced by each response. The click listeners read this field, which matches the adapter's
	 * list after setGoods.
	 */
	List<SearchRequest> goods = new ArrayList<SearchRequest>();

	@Override
	public int getLayoutResId()
	{
		return R.layout.activity_more_tejia_goods;
	}

	@Override
	public void initView(Bundle savedInstanceState)
	{
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		listView = (PullListView) findViewById(R.id.listView);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		adapter = new TejiaGoodsAdapter(this);
		adapter.setGoods(goods);
		listView.setAdapter(adapter);
		listView.setIListViewListener(this);
		listView.setPullRefreshEnable(true);
		bindScrollListener(listView.getListView());
		// The first load goes through the refresh path, so onRefresh sets refreshing and the
		// header is stopped.
		listView.setLoadState(1, null);
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	public void onRequestSuccess(ApiResponse result)
	{
		super.onRequestSuccess(result);
		// The field now holds the response's list, and the adapter sees it only after setGoods
		// below.
		goods = ((IndexGoodsRequest) result).getGoods();
		// An empty response leaves the adapter as it was and shows the empty layout in place of
		// the list.
		if (goods.size() > 0)
		{
			adapter.setGoods(goods);
			adapter.notifyDataSetChanged();
		}
		else
		{
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}

		if (refreshing)
		{
			listView.stopRefresh(true, null);
			refreshing = false;
		}
	}

	@Override
	public void onRequestError(ApiResponse result, Throwable exception)
	{
		// Only ApiException reaches the base handler. Other throwables just stop the header.
		if (exception instanceof ApiException)
		{
			super.onRequestError(result, exception);
		}
		if (refreshing)
		{
			listView.stopRefresh(false, exception);
		}
	}

	@Override
	public void onRefresh()
	{
		// Load-more is turned off here and never enabled in this class, so onLoadMore is never
		// used.
		listView.setPullLoadEnable(false);
		refreshing = true;
		startRequest(new IndexGoodsRequest(), null, -1);
	}

	@Override
	public void onLoadMore()
	{
	}

	@Override
	public int getTitleResId()
	{
		return R.string.tjsp;
	}


	public class TejiaGoodsAdapter extends BaseAdapter
	{
		List<SearchRequest> goods = null;
		Context context;

		public TejiaGoodsAdapter(Context context)
		{
			this.context = context;
		}

		/**
		 * Stores only the reference, and the caller notifies the view.
		 */
		public void setGoods(List<SearchRequest> goods)
		{
			this.goods = goods;
		}

		// Two goods per row
		public int getCount()
		{
			// Rounds up: 7 goods make 3 + 1 = 4 rows.
			return (this.goods.size() / 2) + (this.goods.size() % 2);
		}

		public Object getItem(int position)
		{
			// The row's first goods.
			return goods.get(position * 2);
		}

		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup)
		{
			if (view == null)
			{
				view = View.inflate(context, R.layout.item_tejia_good, null);
			}
			// Row i covers goods 2i and 2i + 1, so row 3 shows indexes 6 and 7.
			final int index = i * 2;
			ImageView img1 = (ImageView) view.findViewById(R.id.img1);
			ImageView tejia1 = (ImageView) view.findViewById(R.id.tejia1);
			TextView name1 = (TextView) view.findViewById(R.id.name1);
			TextView ori_price1 = (TextView) view.findViewById(R.id.ori_price1);
			TextView old_price1 = (TextView) view.findViewById(R.id.old_price1);
			Glide.with(MoreTeJiaGoods.this).load(goods.get(index).getImageUrl()).placeholder(R.mipmap.net).transform(new BitmapTransformation[]{new RoundedCornersTransform(context, 5)}).into(img1);
			img1.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// index is captured as final, so each listener opens the good bound in this
					// call.
					startActivity(new Intent(MoreTeJiaGoods.this, GoodsDetail.class).putExtra(SearchRequest.class.getName(), MoreTeJiaGoods.this.goods.get(index)));
				}
			});
			// Both slots get the same badge image on every bind.
			tejia1.setImageResource(R.mipmap.cheap);
			name1.setText(goods.get(index).getName());
			ori_price1.setText("￥" + goods.get(index).getPrice() + "");
			old_price1.setText("￥" + goods.get(index).getOldPrice());
			// setFlags replaces all paint flags, so anti-aliasing is re-enabled right after the
			// strike-through.
			old_price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			old_price1.getPaint().setAntiAlias(true);
			// The last row of an odd count binds only the first slot and hides the second.
			if (index + 1 < goods.size())
			{
				view.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
				ImageView img2 = (ImageView) view.findViewById(R.id.img2);
				ImageView tejia2 = (ImageView) view.findViewById(R.id.tejia2);
				TextView name2 = (TextView) view.findViewById(R.id.name2);
				TextView ori_price2 = (TextView) view.findViewById(R.id.ori_price2);
				TextView old_price2 = (TextView) view.findViewById(R.id.old_price2);
				Glide.with(MoreTeJiaGoods.this).load(goods.get(index + 1).getImageUrl()).placeholder(R.mipmap.net).transform(new BitmapTransformation[]{new RoundedCornersTransform(context, 5)}).into(img2);
				img2.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startActivity(new Intent(MoreTeJiaGoods.this, GoodsDetail.class).putExtra(SearchRequest.class.getName(), MoreTeJiaGoods.this.goods.get(index + 1)));
					}
				});
				tejia2.setImageResource(R.mipmap.cheap);
				name2.setText(goods.get(index + 1).getName());
				ori_price2.setText("￥" + goods.get(index + 1).getPrice());
				old_price2.setText("￥" + goods.get(index + 1).getOldPrice());
				old_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				old_price2.getPaint().setAntiAlias(true);
			}
			else
			{
				// INVISIBLE keeps the space, so a lone last good stays in the left half. Recycled
				// rows need both branches to reset visibility.
				view.findViewById(R.id.layout2).setVisibility(View.INVISIBLE);
			}
			return view;
		}
	}
}

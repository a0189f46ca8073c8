/*
 * Shows each cart line (a SearchRequest) in an item_shoppingcart_good row with its image, name,
 * unit price, quantity and line total. bindView casts to CartHolder, and bind reads the item at
 * that position.
 */
package com.ui.activity.v132.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jlt.common.R;
import com.model.SearchRequest;
import com.ui.adapter.ViewHolder;
import com.ui.adapter.ViewHolderAdapter;
import com.utils.RoundedCornersTransform;

import java.text.DecimalFormat;
import java.util.List;

public class CartAdapter extends ViewHolderAdapter {

	@Override
	public void bindView(ViewHolder hold, int position) {
		bind((CartHolder) hold, position);
	}

	@Override
	public ViewHolder createViewHolder(View hold) {
		return createHolder(hold);
	}

	public CartAdapter(Context context, List<?> lists) {
		super(context, lists);
	}

	public class CartHolder extends ViewHolder {
		//商品图片
		ImageView image;
		//商品名称
		TextView name;
		//商品价格
		TextView price;
		TextView subtitle;
		//数量
		TextView quantity;
		//总金额
		TextView totalPrice;
		TextView remark;

		public CartHolder(View rootView) {
			super(rootView);
			image = (ImageView) rootView.findViewById(org.cj.R.id.imageView);
			name = (TextView) rootView.findViewById(org.cj.R.id.textView1);
			quantity = (TextView) rootView.findViewById(R.id.textView2);
			price = (TextView) rootView.findViewById(R.id.textView1_2);
			subtitle = (TextView) rootView.findViewById(R.id.textView1_3);
			totalPrice = (TextView) rootView.findViewById(R.id.textView3_1);
			remark = (TextView) rootView.findViewById(R.id.textView3_2);
		}
	}

	public CartHolder createHolder(View rootView) {
		return new CartHolder(rootView);
	}

	@Override
	public View createItemView(int position) {
		return inflater.inflate(R.layout.item_shoppingcart_good, null);
	}

	/**
	 * The line total parses the price string as a float, multiplies it by the spec sum, and
	 * formats the result to two decimals. For example, a price of "12.5" with a sum of 3 gives
	 * "37.50". A price that is not numeric throws NumberFormatException.
	 */
	public void bind(CartHolder holder, int position) {
		SearchRequest item = (SearchRequest) getItem(position);

		// Glide shows the net placeholder until the image loads, then applies
		// RoundedCornersTransform with 5 as its argument.
		Glide.with(context).load(item.getImageUrl())
				.placeholder(R.mipmap.net).transform(new BitmapTransformation[]{new RoundedCornersTransform(context, 5)}).into(holder.image);
		//商品名称
		holder.name.setText(item.getName());
		//商品金额
		holder.price.setText(item.getPrice());
		//商品数量
		holder.quantity.setText("x " + item.getSpec().getSum());
		//商品总金额  = 数量*价格
		holder.totalPrice.setText(new DecimalFormat("0.00").format(Float.parseFloat(item.getPrice()) * item.getSpec().getSum()));

	}

}

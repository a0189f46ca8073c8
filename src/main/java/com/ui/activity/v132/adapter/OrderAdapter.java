/*
 * Binds each shop order (a ResultPage) into an item_fragment_exchange_order row. The row shows the
 * status, the first item's name, spec, count and image, the date, and a total built from money and
 * score. Status 1 offers pay and cancel, 3 offers confirm receipt, and 4 or 5 offer delete; any
 * other status leaves the control area hidden. Confirm receipt and delete first show a dialog,
 * then send a ShopOrderOp with code 3 or 2 through the fragment's startRequest.
 */
package com.ui.activity.v132.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.fragment.BaseFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.g.a.order.ShopOrderOp;
import com.jlt.common.R;
import com.model.ResultPage;
import com.model.SearchRequest;
import com.ui.activity.v132.OrderPay;
import com.ui.activity.v132.me.OrderList;
import com.ui.activity.v132.order.OrderFragment;
import com.ui.adapter.ViewHolder;
import com.ui.adapter.ViewHolderAdapter;
import com.utils.RoundedCornersTransform;
import com.utils.html.PriceTagHandler;

import tools.DateUtils;
import tools.DialogManager;

import java.util.List;

/**
 * Shop order list. order.getStatus() is the status code: it indexes goodorder_status and decides
 * which action buttons appear.
 */
@SuppressWarnings("deprecation")
public class OrderAdapter extends ViewHolderAdapter {

	@Override
	public void bindView(ViewHolder hold, int position) {
		bind((OrderHolder) hold, position);
	}

	@Override
	public ViewHolder createViewHolder(View hold) {
		return createHolder(hold);
	}

	int type;
	/**
	 * The fragment runs the confirm-receipt and delete requests for every order status.
	 */
	BaseFragment fragment;

	public OrderAdapter(Context context, List<ResultPage> lists, int type,
                        BaseFragment fragment) {
		super(context, lists);
		this.type = type;
		this.fragment = fragment;
	}

	class OrderHolder extends ViewHolder {
		//定义订单名
		TextView title;
		//定义数量
		TextView count;
		//定义日期
		TextView date;
		//定义状态信息
		TextView status;
		//定义规格信息
		TextView spec;
		TextView spec2;
		//定义总额
		TextView total;
		TextView remark;
		//定义主操作按钮（支付、确认收货、删除订单）
		Button primaryButton;
		//定义取消订单按钮
		Button secondaryButton;
		//定义图片
		ImageView image;

		public OrderHolder(View rootView) {
			super(rootView);
			title = (TextView) rootView.findViewById(org.cj.R.id.textView1);
			count = (TextView) rootView.findViewById(R.id.textView2);
			date = (TextView) rootView.findViewById(R.id.textView1_1);
			status = (TextView) rootView.findViewById(R.id.textView1_2);
			spec = (TextView) rootView.findViewById(R.id.textView2_1);
			spec2 = (TextView) rootView.findViewById(R.id.textView2_2);
			total = (TextView) rootView.findViewById(R.id.textView3_1);
			remark = (TextView) rootView.findViewById(R.id.textView3_2);
			primaryButton = (Button) rootView.findViewById(R.id.button1);
			secondaryButton = (Button) rootView.findViewById(R.id.button2);
			image = (ImageView) rootView.findViewById(org.cj.R.id.imageView);
		}

		@Override
		public View getRootView() {
			return rootView;
		}
	}

	public OrderHolder createHolder(View rootView) {
		return new OrderHolder(rootView);
	}

	@Override
	public View createItemView(int position) {
		// Inflating with a null parent means the root's layout_ params are not applied against any
		// parent.
		return inflater
				.inflate(R.layout.item_fragment_exchange_order, null);
	}

	public void bind(final OrderHolder holder, int position) {
		final ResultPage order = (ResultPage) getItem(position);

		// Both buttons and the control area are hidden first on every bind, so a recycled row
		// never keeps the buttons of the status it showed before. Each case then reveals only what
		// it needs.
		holder.primaryButton.setVisibility(View.GONE);
		holder.secondaryButton.setVisibility(View.GONE);
		holder.rootView.findViewById(R.id.view_control).setVisibility(
				View.GONE);
		// The status is used directly as the array index, so a value outside goodorder_status
		// throws ArrayIndexOutOfBoundsException.
		holder.status.setText(context.getResources().getStringArray(
				R.array.goodorder_status)[order.getStatus()]);
		switch (order.getStatus()) {
			// Unpaid: pay and cancel. Pay needs the context to be an OrderList and uses request
			// code 255. Cancel needs the fragment to be an OrderFragment.
			case 1:
				holder.rootView.findViewById(R.id.view_control)
						.setVisibility(View.VISIBLE);
				holder.primaryButton.setVisibility(View.VISIBLE);
				holder.secondaryButton.setVisibility(View.VISIBLE);
				holder.primaryButton.setText(R.string.pay);
				holder.primaryButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//跳转支付
						((OrderList) context).startActivityForResult(new Intent(context, OrderPay.class).putExtra(ResultPage.class.getName(), order), 255);
					}
				});
				holder.secondaryButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//取消订单
						((OrderFragment) fragment).cancelOrder(order);
					}
				});
				// An overdue unpaid order replaces the status text and hides only pay, so cancel
				// stays available.
				if (order.isOverdue()) {
					//代表已过期
					holder.status.setText(R.string.overdue);
					holder.primaryButton.setVisibility(View.GONE);
				}
				break;
			// Awaiting receipt shows only the primary button; the secondary one stays hidden from
			// the reset above.
			case 3:
				holder.rootView.findViewById(R.id.view_control)
						.setVisibility(View.VISIBLE);
				holder.primaryButton.setVisibility(View.VISIBLE);
				holder.primaryButton.setText(R.string.confirm_sh);
				holder.primaryButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogManager.getInstance().showConfirmDialog(context.getString(R.string.tishi),context.getString(R.string.confirm_receipt), context, new DialogManager.ConfirmListener() {

							@Override
							public void onCancel() {
							}

							@Override
							public void onConfirm() {
								//确认收货
								fragment.startRequest(new ShopOrderOp(order,3,null), null, 0);
							}
						}, true);
					}
				});
				break;
			// Statuses 4 and 5 share the same delete action.
			case 4:
			case 5:
				holder.rootView.findViewById(R.id.view_control)
						.setVisibility(View.VISIBLE);
				holder.primaryButton.setVisibility(View.VISIBLE);
				holder.primaryButton.setText(R.string.MyOrder_05_02);
				holder.primaryButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogManager.getInstance().showConfirmDialog(context.getString(R.string.tishi),context.getString(R.string.confirm_del_this_order), context, new DialogManager.ConfirmListener() {

							@Override
							public void onCancel() {
							}

							@Override
							public void onConfirm() {
								//删除订单
								fragment.startRequest(new ShopOrderOp(order,2,null), null, 0);
							}
						}, true);
					}
				});
				break;
		}
		// With no items, the rest of the binding, including the date and the total, is skipped,
		// and those views keep whatever they held before.
		if (order.getItems().size() == 0)
			return;
		// Only the first item's name, spec, count and image represent the whole order.
		SearchRequest goods = order.getItems().get(0);
		//订单名称
		holder.title.setText(goods.getName());
		//订单日期
		holder.date.setText(DateUtils.formatDate(order
				.getDate(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));
		//规格
		holder.spec.setText(goods.getSpec().getSpecName());
		//订单数量
		holder.count.setText("x " + goods.getSpec().getSum());
		//订单图片
		Glide.with(context).load(goods.getImageUrl())
				.placeholder(R.mipmap.net).transform(new BitmapTransformation[]{new RoundedCornersTransform(context, 5)}).into(
				holder.image);

		//订单总额
		String balancePart = order.getTotalScore();
		// A total score that arrives as the text "null" is treated as 0.
		if (order.getTotalScore().equals("null")) {
			balancePart = "0";
		}
		// The total format follows which parts are zero. Score "0" with price "25.00" uses the
		// money-only string. Price "0" with score "300" uses the score-only string. Nonzero values
		// for both use the string that shows money and score together. Either value failing to
		// parse throws NumberFormatException.
		if (Float.parseFloat(balancePart) == 0)
			holder.total
					.setText(Html
							.fromHtml(
									context.getString(
											R.string.order_total_money_1_s,
											order.getTotalPrice()),
									new PriceTagHandler(context, 14), null));
		else if (Float.parseFloat(order.getTotalPrice()) == 0)
			holder.total.setText(Html.fromHtml(
					context.getString(R.string.order_total_score_1_s, balancePart),
					new PriceTagHandler(context, 14), null));
		else
			holder.total
					.setText(Html
							.fromHtml(
									context.getString(
											R.string.order_total_money_2_s,
											order.getTotalPrice(), balancePart),
									new PriceTagHandler(context, 14), null));
	}

}

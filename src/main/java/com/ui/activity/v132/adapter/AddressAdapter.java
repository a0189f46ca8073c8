/*
 * Binds each saved delivery address (a PoiInfo) into an item_address row and turns the row's
 * controls into actions. bindView and createViewHolder delegate to bind and createHolder, so every
 * holder this adapter creates is an AddressHolder. Position 0 is treated as the default address.
 * Tapping another row's check sends an AddrOp with code 1. Delete sends code 2 after a confirm
 * dialog, and edit opens AddressEdit for a result. Both requests cast the context to BaseActivity,
 * and edit casts it to Activity.
 */
package com.ui.activity.v132.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.g.a.order.AddrOp;
import com.jlt.common.R;
import com.model.PoiInfo;
import com.ui.activity.BaseActivity;
import com.ui.activity.v132.me.AddressEdit;
import com.ui.adapter.ViewHolder;
import com.ui.adapter.ViewHolderAdapter;

import tools.DialogManager;

import java.util.List;

public class AddressAdapter extends ViewHolderAdapter {

	@Override
	public void bindView(ViewHolder hold, int position) {
		// The cast holds because createViewHolder only ever returns AddressHolder instances.
		bind((AddressHolder) hold, position);
	}

	@Override
	public ViewHolder createViewHolder(View hold) {
		return createHolder(hold);
	}

	public AddressAdapter(Context context, List<?> lists) {
		super(context, lists);
	}

	public class AddressHolder extends ViewHolder {
		//用户名
		TextView nameText;
		//地址
		TextView addressText;
		//默认地址勾选框
		CheckedTextView defaultCheck;
		//编辑按钮
		Button editButton;
		//删除按钮
		Button deleteButton;

		public AddressHolder(View rootView) {
			super(rootView);
			// The name view is looked up from org.cj.R while the rest come from com.jlt.common.R,
			// and item_address must contain all five ids or the setText and setOnClickListener
			// calls in bind fail.
			nameText = (TextView) rootView.findViewById(org.cj.R.id.textView1);
			addressText = (TextView) rootView.findViewById(R.id.textView2);
			defaultCheck = (CheckedTextView) rootView.findViewById(R.id.checkedTextView);
			editButton = (Button) rootView.findViewById(R.id.button1);
			deleteButton = (Button) rootView.findViewById(R.id.button2);
		}
	}

	public AddressHolder createHolder(View rootView) {
		return new AddressHolder(rootView);
	}

	@Override
	public View createItemView(int position) {
		// With a null parent, the layout_ params on the root of item_address are not applied
		// against any parent.
		return inflater.inflate(R.layout.item_address, null);
	}

	public void bind(final AddressHolder holder, int position) {
		final PoiInfo info = (PoiInfo) getItem(position);
		// Name and phone share one line, separated by four spaces.
		holder.nameText.setText(info.getContactName() + "    " + info.getTel());
		// Province, city, county and street are joined with no separator between them.
		holder.addressText.setText(info.getProvince() + info.getCity() + info.getCounty() + info.getAddress());
		// The default row is checked and made unclickable (after its listener is set, which makes
		// a view clickable), so only other rows can send a set-default request.
		holder.defaultCheck.setChecked(position == 0);
		// Every bind sets a new listener, so a recycled row always acts on the address it
		// currently shows.
		holder.defaultCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//设为默认地址提交
				((BaseActivity)context).startRequest(new AddrOp(info, 1), null, 0);
			}
		});
		holder.defaultCheck.setClickable(!holder.defaultCheck.isChecked());
		holder.editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//编辑地址
				((Activity) context).startActivityForResult(new Intent(context, AddressEdit.class).putExtra(PoiInfo.class.getName(), info), 458);
			}
		});
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent until the dialog is confirmed; cancelling does nothing.
				DialogManager.getInstance().showConfirmDialog(context.getString(R.string.tishi),context.getString(R.string.CONFIRM_DEL_ADDRESS), context, new DialogManager.ConfirmListener() {

					@Override
					public void onCancel() {
					}

					@Override
					public void onConfirm() {
						//删除用户收货地址
						((BaseActivity)context).startRequest(new AddrOp(info, 2), null, 0);
					}
				}, true);
			}
		});

	}

}

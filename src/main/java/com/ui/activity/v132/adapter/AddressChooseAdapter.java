/*
 * Fills item_address_choose rows with addresses to pick from and adds no click handling of its
 * own. bindView casts to AddressChooseHolder, and bind reads the PoiInfo at the position. Position
 * 0 is shown as the selected default, with its icon visible and its checkbox checked.
 */
package com.ui.activity.v132.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jlt.common.R;
import com.model.PoiInfo;
import com.ui.adapter.ViewHolder;
import com.ui.adapter.ViewHolderAdapter;

import java.util.List;

public class AddressChooseAdapter extends ViewHolderAdapter {

	@Override
	public void bindView(ViewHolder hold, int position) {
		bind((AddressChooseHolder) hold, position);
	}

	@Override
	public ViewHolder createViewHolder(View hold) {
		return createHolder(hold);
	}

	public AddressChooseAdapter(Context context, List<?> lists) {
		super(context, lists);
	}

	public class AddressChooseHolder extends ViewHolder {
		//只在第一项（默认地址）显示的图标
		ImageView avatar;
		TextView nameText;
		TextView addressText;
		//勾选框
		CheckBox checkBox;

		public AddressChooseHolder(View rootView) {
			super(rootView);
			avatar = (ImageView) rootView.findViewById(org.cj.R.id.imageView);
			nameText = (TextView) rootView.findViewById(org.cj.R.id.textView1);
			addressText = (TextView) rootView.findViewById(R.id.textView2);
			checkBox = (CheckBox) rootView.findViewById(org.cj.R.id.checkbox);
		}
	}

	public AddressChooseHolder createHolder(View rootView) {
		return new AddressChooseHolder(rootView);
	}

	@Override
	public View createItemView(int position) {
		return inflater.inflate(R.layout.item_address_choose, null);
	}

	public void bind(AddressChooseHolder holder, int position) {
		PoiInfo info = (PoiInfo) getItem(position);
		// The contact string resource receives the name and the phone as its two format arguments.
		holder.nameText.setText(context.getString(R.string.contact,
				info.getContactName(), info.getTel()));
		holder.addressText.setText(info.getProvince() + info.getCity() + info.getCounty() + info.getAddress());
		// The icon and the check are set on every bind, whether true or false, so a recycled view
		// cannot keep the first row's icon or tick when reused at another position.
		holder.avatar.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		holder.checkBox.setChecked(position == 0);
	}

}

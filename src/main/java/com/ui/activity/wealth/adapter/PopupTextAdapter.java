/*
 * Binds SubItem names into item_pop rows and colours the title red_bar only when the row is both
 * the selected position and its value equals the keyword; otherwise it uses black_light.
 * setSelectedPosition redraws the list, while setKeyword only stores the text.
 */
package com.ui.activity.wealth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.model.SubItem;
import com.jlt.common.R;

import java.util.List;

public class PopupTextAdapter extends BaseListAdapter {
	int selectedPosition;
	Context itemContext;

	String keyword = "";

	public PopupTextAdapter(Context context, List<? extends Object> items) {
		super(context, items);
		itemContext = context;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	/**
	 * No redraw is triggered, so a new keyword shows only on the next bind, for example after
	 * setSelectedPosition.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SubItem item = (SubItem) getItem(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pop, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.getTitleView().setText(item.getName());

		// Both tests must hold. With selectedPosition 2 and item 2's value equal to the keyword,
		// row 2 turns red; if the keyword differs, no row does. The colour is set on every bind
		// because rows are recycled.
		if ((position == selectedPosition) && keyword.equals(item.getValue()))
			holder.getTitleView().setTextColor(itemContext.getResources().getColor(R.color.red_bar));
		else
			holder.getTitleView().setTextColor(itemContext.getResources().getColor(R.color.black_light));
		return convertView;
	}

}

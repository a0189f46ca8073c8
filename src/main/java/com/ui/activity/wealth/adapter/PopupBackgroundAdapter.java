/*
 * Binds Section names into item_pop1 rows and marks one selected row by its background: the row at
 * selectedPosition gets a white colour, every other row the list_item_bg_1 drawable.
 * setSelectedPosition stores the index and redraws the list.
 */
package com.ui.activity.wealth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.model.Section;
import com.jlt.common.R;

import java.util.List;

public class PopupBackgroundAdapter extends BaseListAdapter {
	/**
	 * Defaults to 0, so the first row shows as selected until setSelectedPosition is called.
	 */
	int selectedPosition;
	Context itemContext;

	public PopupBackgroundAdapter(Context context, List<? extends Object> items) {
		super(context, items);
		itemContext = context;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Section section = (Section) getItem(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pop1, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.getTitleView().setText(section.getName());

		// Both branches set a background, so a recycled row that was white is reset when it moves
		// to another position.
		if (position == selectedPosition)
			holder.showLayout().setBackgroundColor(itemContext.getResources().getColor(R.color.white));
		else
			holder.showLayout().setBackgroundDrawable(
					itemContext.getResources().getDrawable(R.drawable.list_item_bg_1));
		return convertView;
	}

}

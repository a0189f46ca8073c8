/*
 * Base for list adapters that keeps the item list, a LayoutInflater and a map of check flags keyed
 * by row position, and leaves getView to subclasses. Subclasses inflate a row, wrap it in the
 * nested ViewHolder and store the holder as the view's tag so that recycled rows skip the lookups.
 * The check map is static, so every adapter instance reads and writes the same map, and each
 * constructor replaces it with a fresh one.
 */
package com.ui.activity.wealth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cj.R;

public abstract class BaseListAdapter extends BaseAdapter {

	/**
	 * Read directly by getCount and getItem, so the list passed to the constructor or to setItems
	 * must not be null.
	 */
	protected List<? extends Object> items = new ArrayList<Object>();
	protected LayoutInflater inflater;
	protected Context context;

	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	@SuppressLint("UseSparseArrays")
	public BaseListAdapter(Context context, List<? extends Object> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);

		// The map must exist before initCheckStates runs, because that method writes through
		// getCheckStates().
		checkStates = new HashMap<Integer, Boolean>();
		initCheckStates();
	}

	/**
	 * Puts false for every position from 0 to size-1; with 3 items the map holds {0:false,
	 * 1:false, 2:false}. Keys past the list size are overwritten only if in range, so entries from
	 * a longer list remain.
	 */
	public void initCheckStates() {
		for (int i = 0; i < items.size(); i++) {
			getCheckStates().put(i, false);
		}
	}

	/**
	 * Static, so the map set by the most recently constructed adapter is the one all instances
	 * see.
	 */
	private static HashMap<Integer, Boolean> checkStates;

	public static HashMap<Integer, Boolean> getCheckStates() {
		return checkStates;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Check states are not rebuilt here, so after a swap the map can hold fewer or more keys than
	 * the new list has rows.
	 */
	public void setItems(List<? extends Object> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	public class ViewHolder {

		View itemView;

		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
		TextView text5;
		TextView text6;
		TextView text7;
		TextView text8;

		ImageView image1;
		ImageView image2;

		Button button1;
		Button button2;
		Button button3;

		LinearLayout layout1;
		LinearLayout layout2;

		CheckBox checkBox;
		EditText editText;

		View line;

		/**
		 * Looks up all child views at once so later binds only read fields.
		 */
		public ViewHolder(View itemView) {
			this.itemView = itemView;
			findViews();
		}

		/**
		 * Each lookup runs only while its field is null; ids that the inflated layout lacks leave
		 * the field null. textView1 and line1 come from org.cj.R, the rest from com.jlt.common.R.
		 */
		void findViews() {
			if (text1 == null) {
				text1 = (TextView) itemView.findViewById(R.id.textView1);
			}
			if (text2 == null) {
				text2 = (TextView) itemView.findViewById(com.jlt.common.R.id.textView2);
			}
			if (text3 == null) {
				text3 = (TextView) itemView.findViewById(com.jlt.common.R.id.textView3);
			}
			if (text4 == null) {
				text4 = (TextView) itemView.findViewById(com.jlt.common.R.id.textView4);
			}
			if (text5 == null) {
				text5 = (TextView) itemView.findViewById(com.jlt.common.R.id.textView5);
			}
			if (text6 == null) {
				text6 = (TextView) itemView.findViewById(com.jlt.common.R.id.textView6);
			}
			if (text7 == null) {
				text7 = (TextView) itemView.findViewById(com.jlt.common.R.id.textView7);
			}
			if (text8 == null) {
				text8 = (TextView) itemView.findViewById(com.jlt.common.R.id.textView8);
			}
			if (image1 == null) {
				image1 = (ImageView) itemView.findViewById(com.jlt.common.R.id.imageView1);
			}
			if (image2 == null) {
				image2 = (ImageView) itemView.findViewById(com.jlt.common.R.id.imageView2);
			}
			if (editText == null) {
				editText = (EditText) itemView.findViewById(com.jlt.common.R.id.editText1);
			}
			if (button1 == null) {
				button1 = (Button) itemView.findViewById(com.jlt.common.R.id.button1);
			}
			if (button2 == null) {
				button2 = (Button) itemView.findViewById(com.jlt.common.R.id.button2);
			}
			if (button3 == null) {
				button3 = (Button) itemView.findViewById(com.jlt.common.R.id.button3);
			}
			if (checkBox == null) {
				checkBox = (CheckBox) itemView.findViewById(com.jlt.common.R.id.checkBox1);
			}
			if (line == null) {
				line = itemView.findViewById(R.id.line1);
			}
			if (layout1 == null) {
				layout1 = (LinearLayout) itemView.findViewById(com.jlt.common.R.id.layout_1);
			}
			if (layout2 == null) {
				layout2 = (LinearLayout) itemView.findViewById(com.jlt.common.R.id.layout_2);
			}
			if (checkBox == null) {
				checkBox = (CheckBox) itemView.findViewById(com.jlt.common.R.id.checkBox1);
			}

		}

		/** 标题 **/
		public TextView getTitleView() {
			// Forces the title visible on every bind; the row layout must contain textView1,
			// otherwise text1 is null here.
			text1.setVisibility(View.VISIBLE);
			return text1;
		}

		/**
		 * Returns layout1 even when null, so callers that chain a call on the result need a layout
		 * with layout_1.
		 */
		public LinearLayout showLayout() {
			if (layout1 != null) {
				layout1.setVisibility(View.VISIBLE);
			}
			return layout1;
		}
	}

}

/*
 * Lists store categories. Each top-level Section gets a row with its name and a grid of its child
 * SubItems, and tapping a child's image opens StoreClassDetails with that child under "class2_id".
 * The row adapter is attached in onViewCreated to topClasses. loadClasses fills that list with a
 * ClassListRequest that may use the cache, and a successful response replaces the list and redraws
 * the rows.
 */
package com.ui.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.fragment.BaseFragment;

import com.api.request.ClassListRequest;
import com.bumptech.glide.Glide;
import com.jlt.common.R;
import com.model.Section;
import com.model.SubItem;
import com.ui.activity.BaseActivity;
import com.ui.activity.shop.StoreClassDetails;

import java.util.ArrayList;
import java.util.List;

import net.http.base.ApiResponse;

import org.cj.exception.ApiException;

public class StoreClassFragment extends BaseFragment {

	ListView classList;
	StoreClassListAdapter listAdapter;
	List<Section> topClasses = new ArrayList<>();
	List<SubItem> subClasses = new ArrayList<>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_storeclass, container, false);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		
		classList = (ListView) v.findViewById(R.id.class_list);
		listAdapter = new StoreClassListAdapter(v.getContext());
		listAdapter.setItems(topClasses);
		classList.setAdapter(listAdapter);
		
		((BaseActivity) getActivity()).bindScrollListener(classList);
	}

	public void loadClasses() {
		// The request is skipped once classes are loaded. Its last argument is -1 when the
		// fragment is restored and 0 otherwise.
		if (topClasses.size() == 0) 
			startRequest(new ClassListRequest().setUseCache(true),null, isRestored()? -1 : 0);
	}

	@Override
	public void onRequestSuccess(ApiResponse resp) {
		super.onRequestSuccess(resp);
		if(resp instanceof ClassListRequest){
			// The response is a new list object, so the adapter must be pointed at it; notifying
			// alone would keep showing the old list.
			topClasses = ((ClassListRequest)resp).getClasses();
			listAdapter.setItems(topClasses);
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRequestError(ApiResponse resp, Throwable error) {
		// Only ApiException errors reach the base handler, and other failures are dropped here.
		if(error instanceof ApiException)
			super.onRequestError( resp, error);
	}
	
	public class StoreClassListAdapter extends BaseAdapter {
		List<Section> items = null;
		Context context = null;

		public StoreClassListAdapter(Context context) {
			this.context = context;
		}

		public void setItems(List<Section> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			// items is null until setItems runs, which onViewCreated does right after
			// construction.
			return items.size();
		}

		@Override
		public Object getItem(int position) {

			return items.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {

			if (contentView == null) {

				contentView = View.inflate(context, R.layout.item_storeclass_list, null);
			}

			TextView textClass = (TextView) contentView.findViewById(R.id.textView);
			GridView gridView = (GridView) contentView.findViewById(R.id.gridView);
			Section topClass = items.get(position);
			textClass.setText(topClass.getName());
			// A new grid adapter is built on every bind, so a recycled row shows this section's
			// children. subClasses only ends up holding the children of the last section bound.
			subClasses = topClass.getChildren();
			gridView.setAdapter(new StoreClassGridAdapter(contentView.getContext(), subClasses));
			return contentView;
		}

	}

	public class StoreClassGridAdapter extends BaseAdapter {
		List<SubItem> items = null;
		Context context = null;

		public StoreClassGridAdapter(Context context, List<SubItem> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {

			return items.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			if (contentView == null) {

				contentView = View.inflate(context, R.layout.item_storeclass_grid, null);
			}
			ImageView imgV = (ImageView) contentView.findViewById(R.id.img);
			 // The child's image URL is read from its value, and the net image shows until it
			 // loads.
			 Glide.with(getActivity()).load(items.get(position).getValue()).placeholder(R.mipmap.net).into(imgV);
			
			// A listener is set on every bind, replacing the one from the row's previous use, so a
			// tap opens the child at the current position.
			imgV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					startActivity(new Intent(getActivity(), StoreClassDetails.class).putExtra("class2_id", items.get(position)));
				}
			});

			return contentView;
		}
	}
}

/*
 * Hosts two store pages in a ViewPager behind a two-button RadioGroup, and keeps tab and page in
 * step in both directions. On view creation it takes the current PoiInfo from the Main activity.
 * If there is one, it shows the county and keeps its LatLng. If not, tapping the location text
 * asks Main to locate, and the later setLocationInfo call fills in the location, passes it to the
 * StoreFragment and removes the tap handler. Errors that are not ApiException are dropped without
 * reaching the base handler.
 */
package com.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.fragment.BaseFragment;

import com.amap.api.maps.model.LatLng;
import com.jlt.common.R;
import com.model.PoiInfo;
import com.ui.activity.Main;
import com.ui.adapter.TitledFragmentAdapter;
import com.ui.store.StoreClassFragment;
import com.ui.store.StoreFragment;

import java.util.ArrayList;

import net.http.base.ApiResponse;

import org.cj.exception.ApiException;

public class ShopFragment extends BaseFragment implements View.OnClickListener {
	ViewPager pager;
	RadioGroup tabGroup;
	RadioButton storeTab, classTab;
	StoreFragment storeFragment;
	StoreClassFragment storeClassFragment;
	TitledFragmentAdapter pagerAdapter;

	/**
	 * Shared with the adapter; position 0 is the store page and 1 the class page, the same
	 * positions the tab listeners use.
	 */
	ArrayList<Fragment> fragments = new ArrayList<>();
	ArrayList<String> titles = new ArrayList<>();

	TextView locationView;

	LatLng location;

	PoiInfo locationInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_shop, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pager = (ViewPager) view.findViewById(R.id.pager_shop);
		tabGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		storeTab = (RadioButton) view.findViewById(R.id.radioButton1);
		classTab = (RadioButton) view.findViewById(R.id.radioButton2);
		locationView = (TextView) view.findViewById(R.id.textViewLoc);

		// A recreated view starts its pages afresh.
		fragments.clear();
		titles.clear();
		storeFragment = new StoreFragment();
		fragments.add(storeFragment);
		titles.add("store");

		storeClassFragment = new StoreClassFragment();
		fragments.add(storeClassFragment);
		titles.add("storeClass");

		// The child fragment manager is used because the pages are fragments nested inside this
		// one.
		pagerAdapter = new TitledFragmentAdapter(getChildFragmentManager(), fragments, titles);
		pager.setAdapter(pagerAdapter);

		setupTabs();

		// The host must be Main; a null result leaves location unset until setLocationInfo is
		// called.
		locationInfo = ((Main) getActivity()).getLocationInfo();

		if (locationInfo != null) {
			locationView.setText(locationInfo.getCounty());
			location = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
		} else {
			// Tapping is enabled only while no location is known; setLocationInfo clears it again.
			locationView.setOnClickListener(this);
		}
	}

	@Override
	public void onRequestError(ApiResponse response, Throwable error) {
		if (!(error instanceof ApiException)) {
			return;
		}
		super.onRequestError(response, error);
	}

	/**
	 * Needs a non-null locationInfo and a created view, since locationView is dereferenced without
	 * a check.
	 */
	public void setLocationInfo(PoiInfo locationInfo) {
		location = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
		// The store page only receives later location updates; the initial PoiInfo read in
		// onViewCreated is not forwarded to it here.
		if (storeFragment != null) storeFragment.setLocationInfo(locationInfo);
		locationView.setText(locationInfo.getCounty());
		locationView.setOnClickListener(null);
	}

	public void setupTabs() {
		// Checking the first tab before the listener is installed keeps this initial check from
		// triggering a page change.
		storeTab.setChecked(true);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.radioButton1:
						pager.setCurrentItem(0);
						break;
					case R.id.radioButton2:
						pager.setCurrentItem(1);
						break;
				}
			}
		});

		// setOnPageChangeListener replaces any listener set earlier on this pager, so each call to
		// setupTabs leaves exactly one.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				switch (i) {
					case 0:
						storeTab.setChecked(true);
						classTab.setChecked(false);
						break;
					case 1:
						// The class list is reloaded every time page 1 is selected, whether by
						// swipe or by tapping its tab, since the tab handler calls setCurrentItem.
						storeClassFragment.loadClasses();
						classTab.setChecked(true);
						storeTab.setChecked(false);
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		((Main) getActivity()).locate();
	}
}

package com.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.api.request.CityListRequest;
import com.jlt.common.R;
import com.model.ItemGroup;
import com.model.KeyValueItem;
import com.model.Section2;

import util.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the app needs and shows the area picker (province, city, county).
 */
public class PermissionManager {

	/** Hears, before the app asks, of each permission it still lacks. */
	public interface PermissionListener {
		void onPermissionMissing(String permission, String rationale, String missing);
	}

	public interface PermissionCallback {
		void onAreaSelected(String province, String city, String county);
	}

	static final String[] PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	static final int[] RATIONALES = { R.string.util_rationale_location, R.string.util_rationale_camera,
			R.string.util_rationale_storage };
	/** BaseActivity handles its own requests under 110 and 111. */
	static final int REQUEST_CODE = 112;

	private static PermissionManager instance;

	public static synchronized PermissionManager getInstance() {
		if (instance == null)
			instance = new PermissionManager();
		return instance;
	}

	/**
	 * Asks for the location, camera and storage permissions not yet granted. Before asking, the
	 * listener hears of each of them, with the reason the app needs it and the comma-joined list
	 * of all that are missing. Returns true when it asked, false when all were granted.
	 */
	public boolean checkAndRequest(Activity activity, PermissionListener listener) {
		List<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS)
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		if (missing.isEmpty())
			return false;
		String denied = TextUtils.join(",", missing);
		for (int i = 0; i < PERMISSIONS.length; i++)
			if (missing.contains(PERMISSIONS[i]))
				listener.onPermissionMissing(PERMISSIONS[i], activity.getString(RATIONALES[i]), denied);
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
		return true;
	}

	public boolean pickArea(Activity activity, PermissionCallback callback, String province, String city,
			String county) {
		return pickArea(activity, false, callback, province, city, county);
	}

	/**
	 * Shows the area picker with the given area chosen; picking a county tells the callback. With
	 * all, "全部" heads the counties of each city. The areas come from the file the last
	 * CityListRequest wrote; returns false, showing nothing, when that file is missing or
	 * unreadable, so that the caller fetches the areas first.
	 */
	public boolean pickArea(Activity activity, boolean all, PermissionCallback callback, String province,
			String city, String county) {
		String path = Config.cachePath + "dq_v";
		if (!new File(path).exists())
			return false;
		List<Section2> provinces;
		try {
			CityListRequest request = new CityListRequest();
			request.loadFromServer(new String(Config.readBytes(path)));
			provinces = request.getProvinces();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (provinces.isEmpty())
			return false;
		new AreaPicker(activity, all, callback, provinces).select(province, city, county);
		return true;
	}

	/**
	 * Three linked lists: a province shows its cities, a city its counties.
	 */
	static class AreaPicker implements AdapterView.OnItemClickListener {
		final Activity activity;
		final boolean all;
		final PermissionCallback callback;
		final List<Section2> provinces;
		final ListView provinceList, cityList, countyList;
		final Dialog dialog;
		List<ItemGroup> cities = new ArrayList<ItemGroup>();
		List<String> provinceNames = new ArrayList<String>(), cityNames = new ArrayList<String>(),
				countyNames = new ArrayList<String>();
		String province, city;

		AreaPicker(Activity activity, boolean all, PermissionCallback callback, List<Section2> provinces) {
			this.activity = activity;
			this.all = all;
			this.callback = callback;
			this.provinces = provinces;
			View view = activity.getLayoutInflater().inflate(R.layout.util_area_picker, null);
			provinceList = (ListView) view.findViewById(R.id.util_province);
			cityList = (ListView) view.findViewById(R.id.util_city);
			countyList = (ListView) view.findViewById(R.id.util_county);
			provinceList.setOnItemClickListener(this);
			cityList.setOnItemClickListener(this);
			countyList.setOnItemClickListener(this);
			for (Section2 section : provinces)
				provinceNames.add(section.getSubheading());
			show(provinceList, provinceNames);
			dialog = new AlertDialog.Builder(activity).setTitle(R.string.util_area_title).setView(view)
					.setNegativeButton(android.R.string.cancel, null).show();
		}

		void select(String province, String city, String county) {
			int i = provinceNames.indexOf(province);
			if (i < 0)
				return;
			showCities(i);
			i = cityNames.indexOf(city);
			if (i < 0)
				return;
			showCounties(i);
			i = countyNames.indexOf(county);
			if (i >= 0)
				countyList.setItemChecked(i, true);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (parent == provinceList)
				showCities(position);
			else if (parent == cityList) {
				showCounties(position);
				if (countyNames.isEmpty())
					finish("");
			} else
				finish(countyNames.get(position));
		}

		void showCities(int position) {
			provinceList.setItemChecked(position, true);
			province = provinceNames.get(position);
			cities = provinces.get(position).getCards();
			cityNames = new ArrayList<String>();
			for (ItemGroup group : cities)
				cityNames.add(group.getSubtitle());
			show(cityList, cityNames);
			countyNames = new ArrayList<String>();
			show(countyList, countyNames);
		}

		void showCounties(int position) {
			cityList.setItemChecked(position, true);
			city = cityNames.get(position);
			countyNames = new ArrayList<String>();
			if (all)
				countyNames.add(activity.getString(R.string.util_all));
			for (KeyValueItem item : cities.get(position).getItems())
				countyNames.add(item.getValue());
			show(countyList, countyNames);
		}

		void show(ListView list, List<String> names) {
			list.clearChoices();
			list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_activated_1, names));
		}

		void finish(String county) {
			dialog.dismiss();
			callback.onAreaSelected(province, city, county);
		}
	}
}

/*
 * Completes an opening application started in OpenExplain by editing the name, business class,
 * area and four photos of the UserInfoBase passed in the intent, then submitting it. Each photo
 * goes through the image dialog, comes back in onActivityResult, is compressed to 1200 by 1200 and
 * uploaded. onRequestSuccess then stores the returned URL on shopInfo in the field tied to the
 * tapped slot. A successful OpenInfoRequest locks the form, sets the status to "3" and updates
 * ShopInfo and Main for type 1. Every type then ends in openInfoPage, which opens OpenSAAInfo and
 * closes this screen.
 */
package com.ui.activity.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.MyApplication;
import app.Activity.ActivityRef;

import com.api.request.OpenInfoRequest;
import com.api.request.UploadImageRequest;
import com.image.loader.ImageLoader;
import com.permission.PermissionManager;
import com.jlt.common.R;
import com.model.PoiInfo;
import com.model.Settings;
import com.model.SubItem;
import com.model.UserInfoBase;
import com.ui.activity.BaseActivity;
import com.ui.activity.Main;
import com.ui.activity.shop.BusinessClass;
import com.ui.activity.wealth.shop.ShopInfo;
import com.utils.location.LocationHelper;

import util.Config;
import util.ImageUtil;

import net.http.base.ApiResponse;

public class OpenSAA extends BaseActivity implements PermissionManager.PermissionCallback,
		BaseActivity.VerifiedCallback, LocationHelper.LocationListener {

	ImageView photo1View, photo2View, photo3View, photo4View;
	TextView statusView, areaTextView;
	EditText nameInput;
	/**
	 * View id of the last tapped photo slot; it is read again when the upload returns, so it
	 * decides which view and field receive the URL.
	 */
	int selectedPhotoId;
	UserInfoBase shopInfo;
	SubItem businessClass;
	int type;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_wealth_open;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		shopInfo = (UserInfoBase) getIntent().getSerializableExtra(
				UserInfoBase.class.getName());
		// The kind is parsed as an int and indexes the saa_open and saa_open_name arrays from 0,
		// so kind "1" takes their first entries.
		type = Integer.parseInt(shopInfo.getKind());
		nameInput = (EditText) findViewById(R.id.editText1);
		areaTextView = (TextView) findViewById(R.id.textView0_1);

		photo1View = (ImageView) findViewById(R.id.imageView1);
		photo2View = (ImageView) findViewById(R.id.imageView2);
		photo3View = (ImageView) findViewById(R.id.imageView3);
		photo4View = (ImageView) findViewById(R.id.imageView4);
		statusView = (TextView) findViewById(R.id.textView0);

		String[] addInfoStrings = getResources().getStringArray(
				R.array.saa_open);
		showToast(addInfoStrings[type - 1]);
		createImageDialog();
		nameInput.setText(shopInfo.getName());
		nameInput.setSelection(shopInfo.getName().length());
		String[] info = getResources().getStringArray(R.array.saa_open_name);
		((TextView) findViewById(R.id.textView)).setText(info[type - 1]);
		switch (type) {
		case 1:
			// 开通供应商
			findViewById(R.id.class_layout).setVisibility(View.VISIBLE);
			// For type 1, shopInfo is treated as a Settings and its business class is shown.
			businessClass = ((Settings) shopInfo).getBusinessClass();
			((TextView) findViewById(R.id.textView1_0)).setText(businessClass
					.getName());

			break;
		default:
			break;
		}

		// Existing photos load from the four fields that onRequestSuccess writes: avatar URL,
		// mobile, email and address hold slots 1 to 4.
		if (!TextUtils.isEmpty(shopInfo.getAvatarUrl())) {
			ImageLoader.with(this).load(shopInfo.getAvatarUrl())
					.placeholder(R.mipmap.net).into(photo1View);
		}
		if (!TextUtils.isEmpty(shopInfo.getMobile())) {
			ImageLoader.with(this).load(shopInfo.getMobile())
					.placeholder(R.mipmap.net).into(photo2View);
		}
		if (!TextUtils.isEmpty(shopInfo.getEmail())) {
			ImageLoader.with(this).load(shopInfo.getEmail())
					.placeholder(R.mipmap.net).into(photo3View);
		}
		if (!TextUtils.isEmpty(shopInfo.getAddress())) {
			ImageLoader.with(this).load(shopInfo.getAddress())
					.placeholder(R.mipmap.net).into(photo4View);
		}
		// The hint shows until checkVerified passes; onVerified hides it later.
		findViewById(R.id.textViewTip).setVisibility(
				checkVerified(this) ? View.GONE : View.VISIBLE);
	}

	public void Click(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
		case R.id.imageView2:
		case R.id.imageView3:
		case R.id.imageView4:
			selectedPhotoId = v.getId();
			showImageDialog();
			break;
		case R.id.button1:
			if (TextUtils.isEmpty(nameInput.getText().toString())) {
				showToastResLong(R.string.NEED_NAME, false);
			} else {
				// Type 1 also needs a business class with a non-empty value, which is sent as the
				// third argument; other types send "".
				if (type == 1
						&& (businessClass == null || TextUtils
								.isEmpty(businessClass.getValue()))) {
					showToastResLong(R.string.NEED_CLASS, false);
				} else {
					shopInfo.setName(nameInput.getText().toString());
					startRequest(
							new OpenInfoRequest(shopInfo, "2",type==1?businessClass
									.getValue():""),
							null, 0);
				}

			}
			break;
		case R.id.area_layout:
			// pickArea starts from the current province, city and county; when it returns false,
			// the city list is requested instead.
			if (!PermissionManager.getInstance().pickArea(this, this,
					shopInfo.getProfile().getProvince(),
					shopInfo.getProfile().getCity(),
					shopInfo.getProfile().getCounty())) {
				requestCityList();
			}
			break;
		case R.id.class_layout:
			startActivityForResult(new Intent(this, BusinessClass.class), 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSuccess(ApiResponse response) {
		super.onRequestSuccess(response);
		if (response instanceof UploadImageRequest) {
			ImageView img = (ImageView) findViewById(selectedPhotoId);
			// The local compressed file at imagePath is deleted once it has been uploaded.
			Config.deleteFile(imagePath);
			String url = ((UploadImageRequest) response).getUrl();
			ImageLoader.with(this).load(url).placeholder(R.mipmap.net)
					.into(img);
			switch (selectedPhotoId) {
			case R.id.imageView1:
				shopInfo.setAvatarUrl(url);
				break;
			case R.id.imageView2:
				shopInfo.setMobile(url);
				break;
			case R.id.imageView3:
				shopInfo.setEmail(url);
				break;
			case R.id.imageView4:
				shopInfo.setAddress(url);
				break;
			default:
				break;
			}
		}
		if (response instanceof OpenInfoRequest) {
			// After submission the photos and class can no longer be changed, and the submit
			// button is hidden.
			statusView.setVisibility(View.VISIBLE);
			findViewById(R.id.class_layout).setEnabled(false);
			findViewById(R.id.imageView1).setEnabled(false);
			findViewById(R.id.imageView2).setEnabled(false);
			findViewById(R.id.imageView3).setEnabled(false);
			findViewById(R.id.imageView4).setEnabled(false);
			findViewById(R.id.button1).setVisibility(View.GONE);
			shopInfo.setStatus(String.valueOf(3));
			switch (type) {
			case 1:
				// 开通供应商
				ActivityRef activityRef = MyApplication.getInstance()
						.getActivity(ShopInfo.class.getName());
				if (activityRef != null && activityRef instanceof ShopInfo) {
					((ShopInfo) activityRef).setShop((Settings) shopInfo);
				}
				((Main) MyApplication.getInstance().getActivity(
						Main.class.getName()))
						.sendToWealthTab(2, shopInfo);
				// Both branches end in openInfoPage; type 1 passes through onSubmitted first.
				onSubmitted((OpenInfoRequest) response);
				break;
			default:
				openInfoPage();
				break;
			}
		}
	}

	void openInfoPage() {
		startActivity(new Intent(this, OpenSAAInfo.class).putExtra(
				UserInfoBase.class.getName(), shopInfo));
		exitActivity();
	}

	void onSubmitted(OpenInfoRequest request) {
		openInfoPage();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A business class picked in BusinessClass is written to shopInfo and shown; this path
		// returns without uploading.
		case 0:// 商户业务
			if (data != null) {
				businessClass = (SubItem) data.getSerializableExtra("data");
				((Settings) shopInfo).setBusinessClass(businessClass);
				((TextView) findViewById(R.id.textView1_0)).setText(businessClass
						.getName());
			}
			return;
		case 2:
			// Code 2 compresses the file already at imagePath again; code 4 compresses the image
			// behind the returned URI, and returns when no data came back.
			imagePath = ImageUtil.compress(imagePath, 1200, 1200);
			break;
		case 4:
			if (data == null)
				return;
			imagePath = ImageUtil.compress(this, data.getData(), 1200, 1200);
			break;
		default:
			return;
		}
		// A blank path after compression skips the upload. Otherwise the slot becomes "1" to "4"
		// and is sent with the type and the openId stored on shopInfo.
		if (!TextUtils.isEmpty(imagePath)) {
			String photoSlot = "";
			switch (selectedPhotoId) {
			case R.id.imageView1:
				photoSlot = "1";
				break;
			case R.id.imageView2:
				photoSlot = "2";
				break;
			case R.id.imageView3:
				photoSlot = "3";
				break;
			case R.id.imageView4:
				photoSlot = "4";
				break;
			default:
				break;
			}
			startRequest(new UploadImageRequest(String.valueOf(type),
					photoSlot, shopInfo.getOpenId(), imagePath), null, 0);
		}
	}

	@Override
	public void onAreaSelected(String province, String city, String county) {
		// The picked area replaces the profile's province, city and county and is shown joined
		// without separators.
		shopInfo.getProfile().setProvince(province);
		shopInfo.getProfile().setCity(city);
		shopInfo.getProfile().setCounty(county);
		areaTextView.setText(province + city + county);
	}

	@Override
	public void onVerified() {
		findViewById(R.id.textViewTip).setVisibility(View.GONE);
	}

	@Override
	public void onLocationChanged(PoiInfo result) {
		// A location fix replaces the whole profile with the PoiInfo and shows its area the same
		// way.
		shopInfo.setProfile(result);
		areaTextView.setText(shopInfo.getProfile().getProvince()
				+ shopInfo.getProfile().getCity()
				+ shopInfo.getProfile().getCounty());
	}

	@Override
	public void onLocationFailed() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates are stopped when the screen goes away.
		LocationHelper.getInstance().stop();
	}
}

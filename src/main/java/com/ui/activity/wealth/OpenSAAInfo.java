/*
 * The screen starts from the shop passed under UserInfoBase's class name and asks SpDetail for its
 * details by id. The answer replaces the shop, so whatever leaves the screen afterwards is the
 * server's version. Both back and the continue button go through exitActivity, which sets
 * RESULT_OK with the current shop before closing.
 */
package com.ui.activity.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.request.SpDetail;
import com.image.loader.ImageLoader;
import com.jlt.common.R;
import com.model.Settings;
import com.model.UserInfoBase;
import com.ui.activity.BaseActivity;

import net.http.base.ApiResponse;

/**
 * The qualification info of a shop: what its application submitted (name, business class, area,
 * the four photos) and its review status. A shop not certified or rejected can go on to complete
 * the application. On exit the caller gets the shop back.
 */
public class OpenSAAInfo extends BaseActivity {

	UserInfoBase shop;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_wealth_open_info;
	}

	@Override
	public int getTitleResId() {
		return R.string.ktzl;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		shop = (UserInfoBase) getIntent().getSerializableExtra(UserInfoBase.class.getName());
		startRequest(new SpDetail(shop.getId()), null, 0);
	}

	@Override
	public void onBackPressed() {
		exitActivity();
	}

	@Override
	public void exitActivity() {
		// Until SpDetail answers, the shop in the result is the one the intent brought.
		setResult(RESULT_OK, new Intent().putExtra(UserInfoBase.class.getName(), shop));
		super.exitActivity();
	}

	public void Click(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// the application goes on under the shop's id
			shop.setOpenId(shop.getId());
			startActivity(new Intent(this, OpenSAA.class).putExtra(UserInfoBase.class.getName(), shop));
			// This screen closes right after starting OpenSAA, and it still hands the shop back to
			// its caller.
			exitActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSuccess(ApiResponse response) {
		super.onRequestSuccess(response);
		if (response instanceof SpDetail) {
			Settings info = ((SpDetail) response).getShop();
			// The Settings answer is kept as the shop itself, replacing the intent's copy.
			shop = info;
			// The auth status string is parsed to index the auths array, so "2" shows its third
			// entry.
			int status = Integer.parseInt(info.getAuthStatus());
			((TextView) findViewById(R.id.textView0)).setText(getResources().getStringArray(R.array.auths)[status]);
			((TextView) findViewById(R.id.textView1)).setText(info.getName());
			((TextView) findViewById(R.id.textView2)).setText(info.getBusinessClass().getName());
			((TextView) findViewById(R.id.textView3)).setText(info.getProfile().getProvince() + info.getProfile().getCity()
					+ info.getProfile().getCounty());
			showPhoto(R.id.imageView1, info.getImage1());
			showPhoto(R.id.imageView2, info.getImage2());
			showPhoto(R.id.imageView3, info.getImage3());
			showPhoto(R.id.imageView4, info.getImage4());
			findViewById(R.id.button1).setVisibility(status == 1 || status == 4 ? View.VISIBLE : View.GONE);
		}
	}

	void showPhoto(int id, String url) {
		// An empty URL leaves the layout's own image; otherwise the placeholder shows until the
		// photo loads.
		if (!TextUtils.isEmpty(url))
			ImageLoader.with(this).load(url).placeholder(R.mipmap.net).into((ImageView) findViewById(id));
	}
}

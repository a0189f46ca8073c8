package com.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.api.request.payment.SearchShopRequest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.jlt.common.R;
import com.model.Settings;
import com.ui.activity.good.GoodsDetail;

import java.util.Collections;

import net.http.base.ApiResponse;

import org.cj.model.OrderDetail;

import util.Config;
import util.ImageUtil;

/**
 * Scans a code: the system camera takes a picture and the code in it is read. With the "BOOLEAN"
 * extra the code goes back to the caller as "index"; otherwise a shop's code opens the shop's page
 * and any other code the goods with that code.
 */
public class Scaner extends BaseActivity {

	String photoPath;
	String code;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_scaner;
	}

	@Override
	public int getTitleResId() {
		return R.string.scan_title;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		// the camera may outlive this screen, which then comes back with the picture's path
		if (savedInstanceState == null)
			photoPath = ImageUtil.takePhoto(this);
		else
			photoPath = savedInstanceState.getString("photo");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo", photoPath);
	}

	public void Click(View v) {
		photoPath = ImageUtil.takePhoto(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		code = decode(photoPath);
		if (code == null) {
			showToastRes(R.string.scan_none);
		} else if (getIntent().getBooleanExtra("BOOLEAN", false)) {
			setResult(RESULT_OK, new Intent().putExtra("index", code));
			finish();
		} else {
			startRequest(new SearchShopRequest(code), null, 0);
		}
	}

	@Override
	public void onRequestSuccess(ApiResponse response) {
		super.onRequestSuccess(response);
		if (response instanceof SearchShopRequest) {
			Settings shop = ((SearchShopRequest) response).getShop();
			if (shop != null)
				startActivity(new Intent(this, IBrower.class).putExtra(OrderDetail.class.getSimpleName(), shop)
						.putExtra(IBrower.class.getSimpleName(), 34));
			else
				startActivity(new Intent(this, GoodsDetail.class).putExtra("goods_code", code));
			finish();
		}
	}

	/** The text of the code in the picture, or null when none can be read. */
	static String decode(String path) {
		byte[] picture = Config.readBytes(path);
		if (picture == null)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
		if (bitmap == null)
			return null;
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
					Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}

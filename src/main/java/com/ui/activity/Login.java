/*
 * Logs in from the phone and password fields, sending the password encrypted. On success it stores
 * "ACCOUNT", the start-image path and the area-version flag. Then it either sends the user to
 * LoginPhoneChanged with the cached user cleared, or caches the user and returns to Main.
 * requestCode comes from an intent extra and decides how Main is reached; it is passed on in both
 * branches.
 */
package com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import app.Activity.ActivityRef;
import app.MyApplication;

import com.api.request.LoginRequest;
import com.model.Cart;
import com.jlt.common.R;

import util.Config;
import util.CryptoUtil;
import util.PreferenceStore;

import java.io.IOException;

import lib.download.DownloadManager;
import lib.download.request.DownloadRequest;

import com.api.request.BaseRequest;

/**
 *登录
 */
public class Login extends BaseActivity {
	EditText phoneInput, passwordInput;
	/**
	 * Read from the extra keyed by Login's class name, default 0; 492 means reload an existing
	 * Main.
	 */
	int requestCode;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_login;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);

		requestCode = getIntent().getIntExtra(Login.class.getName(), 0);

		phoneInput = (EditText) findViewById(R.id.editText1);
		passwordInput = (EditText) findViewById(R.id.editText2);

		// A cached user fills in the phone field and moves focus to the password.
		if (MyApplication.getInstance().get(Cart.class.getName()) instanceof Cart) {
			Cart user = (Cart) MyApplication.getInstance().get(Cart.class.getName());
			if (user != null) {
				phoneInput.setText(user.getMobile());
				passwordInput.requestFocus();
			}
		}

	}

	@Override
	public int getTitleResId() {
		return R.string.login;
	}

	public void Click(View v) {
		switch (v.getId()) {
		case R.id.button1:
			if (TextUtils.isEmpty(phoneInput.getText().toString())){
				showToastLong(getString(R.string.PHONE_IS_NULL), false);
			}else{
				// Only the phone field is checked for emptiness; the password is encrypted as
				// typed.
				startRequest(
						new LoginRequest(phoneInput.getText().toString(),
						CryptoUtil.encrypt(passwordInput.getText().toString())), null,
						0);
			}
			break;

        case R.id.button2:
            startActivity(new Intent(this, ForgetPassword.class));
            break;

		default:
			break;
		}
	}

	@Override
	public void onRequestSuccess(BaseRequest result) {
		super.onRequestSuccess(result);

		if (result instanceof LoginRequest) {
			LoginRequest login = (LoginRequest) result;
			Cart user = login.getUser();
			String areaVersion = login.getDqVersion();
			
			// Stored as "mobile,password"; Launcher splits it at the first comma to log in again.
			PreferenceStore.getInstance().putString("ACCOUNT", user.getMobile() + "," + user.getPassword());
			
			String path;
			if (TextUtils.isEmpty(login.getShopImageUrl()))
			{
				path = "";
			}
			else {
				path = Config.downloadPath + login.getShopImageUrl().substring(
						login.getShopImageUrl().lastIndexOf('/'));
				if (!Config.fileExists(path)) {
					DownloadRequest request = new DownloadRequest();
					request.setUrl(login.getShopImageUrl());
					request.setSaveDir(Config.downloadPath);
					DownloadManager.getInstance(this).download(request, null);
					// When a download is started, the path becomes the request's save directory
					// plus its file name.
					path = request.getSaveDir() + request.getFileName();
				}
					
			}
			try {
				// Launcher.loadStartImage reads "START" on the next launch.
				PreferenceStore.getInstance().saveObject("START", path);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (!MyApplication.getInstance().getPreference("dq_v", "dq_v").equals(areaVersion)) {
				MyApplication.getInstance().setPreference("dq_v", true);
			}
			
			// Verification is needed: the cached user is cleared and passed to LoginPhoneChanged
			// along with requestCode.
			if (login.isImeiValid()) {
				MyApplication.getInstance().put(Cart.class.getName(), null);
				startActivity(new Intent(Login.this,
						LoginPhoneChanged.class).putExtra(Cart.class
						.getName(), user).putExtra(Login.class.getName(),
						requestCode));
				exitActivity();
			} else {
				MyApplication.getInstance().put(Cart.class.getName(), user);
				switch (requestCode) {
				// Reloads the running Main instead of opening a new one; if none is registered,
				// only this screen closes.
				case 492:
					ActivityRef main = MyApplication.getInstance().getActivity(Main.class.getName());
					if (main != null) {
						((Main) main).reload();
					}
					break;

				default:
					startActivity(new Intent(Login.this, Main.class).putExtra(
							Login.class.getName(), requestCode));

					break;
				}
				finish();
			}

			

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The only item added is Register; any selected item opens the Register screen.
		MenuItem item = menu.add(0, 0, 1, getString(R.string.register));
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivity(new Intent(Login.this, Register.class));

		return super.onOptionsItemSelected(item);
	}

}

/*
 * Settings screen that sends each button to a sub-screen, checks for upgrades, clears the cache
 * and logs out. initView reads the cached user from MyApplication, shows the logout button only
 * when hasUserInfo() is true, and shows the current cache size. Screens that need an account fall
 * back to Login, and login is checked again on every click. The background cache clear and the
 * upgrade flow report back through handler: 1 shows a progress dialog, 2 dismisses it and
 * refreshes the size text, and -1 shows an upgrade-failed toast.
 */
package com.ui.activity.me.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.MyApplication;

import com.api.request.UpgradeInfo;
import com.igexin.sdk.PushManager;
import com.model.Cart;
import com.ui.activity.BaseActivity;
import com.ui.activity.IBrower;
import com.ui.activity.Login;
import com.ui.activity.me.About;
import com.ui.activity.me.ChangePassword;
import com.utils.DensityUtil;
import com.utils.RequestSender;

import util.Config;
import util.PreferenceStore;
import tools.ToastManager;
import core.UpdateManager;

import java.io.File;
import java.io.IOException;

import net.http.base.ApiResponse;

import org.cj.R;

import v.Widget.Button.ToggleButton;

public class SystemSet extends BaseActivity implements View.OnClickListener
{
	private Button logoutButton;
	/**
	 * Set only when the cached object really is a Cart; otherwise it stays null.
	 */
	Cart userInfo;
	Object cachedUser;
	/**
	 * Computed once in initView and used only for the logout button's visibility; onClick checks
	 * again on each click.
	 */
	boolean loggedIn;
	
	@Override
	public void initView(Bundle savedInstanceState)
	{
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(com.jlt.common.R.mipmap.back_nor, -1);
		setTitle(com.jlt.common.R.string.set);
		
		// The instanceof test below covers both a missing entry (null) and an object of another
		// type.
		cachedUser = MyApplication.getInstance().get(Cart.class.getName());
		if(cachedUser instanceof Cart)
			userInfo = (Cart)cachedUser;
		
		loggedIn = hasUserInfo();
		
		findViewById(com.jlt.common.R.id.button1).setOnClickListener(this);
		findViewById(com.jlt.common.R.id.button2).setOnClickListener(this);
		findViewById(com.jlt.common.R.id.button3).setOnClickListener(this);
		findViewById(com.jlt.common.R.id.button4).setOnClickListener(this);
		findViewById(com.jlt.common.R.id.button5).setOnClickListener(this);
		findViewById(com.jlt.common.R.id.button6).setOnClickListener(this);
		findViewById(com.jlt.common.R.id.button7).setOnClickListener(this);
		findViewById(com.jlt.common.R.id.button8).setOnClickListener(this);
		logoutButton = (Button) findViewById(com.jlt.common.R.id.button9);
		if(loggedIn)
			logoutButton.setVisibility(View.VISIBLE);
		else
			logoutButton.setVisibility(View.GONE);
		findViewById(com.jlt.common.R.id.button9).setOnClickListener(this);
		
		// The size of Config.cachePath is shown; when that directory doesn't exist the text is the
		// fixed "0M".
		if(new File(Config.cachePath).exists())
			((TextView)findViewById(R.id.textView1)).setText(DensityUtil.formatSize(DensityUtil.getSize(new File(Config.cachePath))));
		else
			((TextView)findViewById(R.id.textView1)).setText("0M");
		
		// debug switch only in beta builds
		if("cp_release".contains("beta"))
			showDebugToggle();
	}

	@Override
	public int getLayoutResId()
	{
		return com.jlt.common.R.layout.activity_systemset;
	}

	@Override
	public int getTitleResId()
	{
		return -1;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View view)
	{
		// Checked on each click instead of reusing loggedIn, so a login change after initView is
		// taken into account.
		boolean loggedInNow = hasUserInfo();
		switch(view.getId())
		{
			case com.jlt.common.R.id.button5:
				// The reply arrives in onRequestSuccess, which hands it to handleUpgrade together with
				// this activity's handler.
				startRequest(new UpgradeInfo(), null, 0);
				break;
			case com.jlt.common.R.id.button3:
				// MessageSet and ChangePassword both need a user; without one the click opens
				// Login instead.
				startActivity(new Intent(this, !loggedInNow ? Login.class : MessageSet.class));
				break;
			case com.jlt.common.R.id.button1:
				startActivity(new Intent(this, !loggedInNow ? Login.class : ChangePassword.class));
				break;
			case com.jlt.common.R.id.button4:
				// Clearing runs off the main thread; messages 1 and 2 come before and after it, so
				// the dialog stays up for the whole clear.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Looper.prepare();
						handler.sendEmptyMessage(1);
						Config.clearCache();
						Config.clearDir(getCacheDir(), System.currentTimeMillis());
						handler.sendEmptyMessage(2);
					}
				}).start();
				break;
			case com.jlt.common.R.id.button2:
				startActivity(new Intent(this, IBrower.class).putExtra(IBrower.class.getSimpleName(), 2));
				break;
			case com.jlt.common.R.id.button7:
				startActivity(new Intent(this, About.class));
				break;
			case com.jlt.common.R.id.button9:
				// The push service is stopped before the application logout, then this screen
				// closes.
				PushManager.getInstance().stopService(getApplicationContext());
				MyApplication.getInstance().logout(); 
				this.exitActivity();
				break;
		}
	}
	
	/**
	 * Created as a field initializer while the activity is built on the main thread, so messages
	 * from the clearing thread are handled on the UI thread. Returning false lets the default
	 * Handler.handleMessage run too.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				UpdateManager.getInstance().showDialog(SystemSet.this, true);
				break;
			case 2:
				UpdateManager.getInstance().dismissDialog();
				((TextView)findViewById(R.id.textView1)).setText(Config.SizeFormatter.formatSize(Config.cachePath));
				break;
			case -1:
				showToastRes(R.string.UPGRADE_FAILED);
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	@Override
	public void onRequestSuccess(ApiResponse response)
	{
		super.onRequestSuccess(response);
		// The cast holds for requests this class starts, because UpgradeInfo is the only request
		// it sends. The handler is passed along so the upgrade flow can post its messages back
		// here.
		new RequestSender().handleUpgrade((UpgradeInfo) response, this, true, handler);
	}
		
	/**
	 * Reveals the hidden debug panel and matches its switch to the stored "debug_net" flag. The
	 * state is applied before the listener is attached, so the initial toggleOn/toggleOff can't
	 * save or restart.
	 */
	void showDebugToggle()
	{
		findViewById(com.jlt.common.R.id.framelayout).setVisibility(View.VISIBLE);
		ToggleButton toggleButton = (ToggleButton) findViewById(com.jlt.common.R.id.toggleButton0);
		if(PreferenceStore.getInstance().getBoolean("debug_net"))
			toggleButton.toggleOn();
		else
			toggleButton.toggleOff();
		toggleButton.setOnToggleChanged(new ToggleButton.ToggleListener() {
			
			@Override
			public void onToggle(boolean b) {
				try
				{
					// Saves the new value, tells the user it applies next time, then restarts the
					// app.
					PreferenceStore.getInstance().saveObject("debug_net", b);
					ToastManager.getInstance().show(SystemSet.this, getString(com.jlt.common.R.string.SET_SUCCESS_NEXT));
					MyApplication.getInstance().restart(SystemSet.this);
				} catch (IOException e)
				{
					// If the save throws, the toast and the restart are skipped.
					e.printStackTrace();
				}
			}
		});
	}
}

/*
 * Hosts an EaseUI chat fragment for the peer named in the launching intent. initView reads the
 * peer id and display name from the extras, adds a "ME" entry to that same extras bundle,
 * registers a global profile provider, then attaches the fragment with the bundle as its
 * arguments. The provider stays registered on the EaseUI singleton until onDestroy clears it.
 */
package com.ui.activity.Message;

import android.annotation.SuppressLint;
import android.os.Bundle;

import app.MyApplication;

import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseChatFragment;
import com.jlt.common.R;
import com.model.Cart;
import com.ui.activity.BaseActivity;

public class Chat extends BaseActivity {
	
	String userId ;
	private EaseChatFragment chatFragment;

	@SuppressLint("ResourceAsColor") 
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle( R.mipmap.back_nor,-1);
		if (getIntent().hasExtra("userId")) {
			userId=getIntent().getExtras().getString("userId"); 
		}
		setTitleText( getIntent().getExtras().getString("username"));
		Bundle bundle = getIntent().getExtras();
		// "ME" comes from the Cart object the application stores under its class name; because the
		// bundle is the intent's own extras, the fragment gets everything the launcher passed plus
		// this key.
		bundle.putString("ME",((Cart) MyApplication.getInstance().get(Cart.class.getName())).getName());
		// Whatever id is asked for, the returned EaseUser carries the launching "username" as its
		// nick.
		EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
			@Override
			public EaseUser getUser(String userId) {
				EaseUser user = new EaseUser(userId);
				user.setNick( getIntent().getExtras().getString("username") );
				return user;
			}
		});
		chatFragment = new EaseChatFragment();
		chatFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
		
	}
	
	@Override
	public int getTitleResId() {
		return  0;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_framelayout;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every resume, so the notifier is reset each time this chat comes to the front.
		EaseUI.getInstance().getNotifier().reset();  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the provider set in initView, so the EaseUI singleton no longer holds the
		// anonymous class that refers to this activity.
		EaseUI.getInstance().setUserProfileProvider(null);
	}

}

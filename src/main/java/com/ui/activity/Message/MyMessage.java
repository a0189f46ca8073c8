/*
 * A menu screen whose Click method routes four buttons to message screens. It opens Notice with
 * index 2 for announcements and 1 for ads, and also opens InfoList and ConversationList.
 */
package com.ui.activity.Message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jlt.common.R;
import com.ui.activity.BaseActivity;

//我的消息（我的公告、我的广告、我的通知、我的消息）
public class MyMessage extends BaseActivity {
	
	@Override
	public int getTitleResId() {
		return R.string.my_message;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_message;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setToolbarIconAndTitle( R.mipmap.back_nor,-1); 
	}
 
	/**
	 * Public and taking a View so the layout's onClick can reference it. The index values are the
	 * type codes Notice switches on. Ids other than the four buttons fall to default and do
	 * nothing.
	 */
	public void Click(View button) {
		switch (button.getId()) {
		case R.id.button1://公告
			startActivity(new Intent(MyMessage.this, Notice.class).putExtra("index", 2));
			break; 
		case R.id.button2://广告
			startActivity(new Intent(MyMessage.this, Notice.class).putExtra("index", 1));
			break; 
		case R.id.button3:
			startActivity(new Intent(MyMessage.this, InfoList.class));
			break; 
		case R.id.button4:
			startActivity(new Intent(MyMessage.this, ConversationList.class));
			break;
		default:
			break;
		}
	}
}

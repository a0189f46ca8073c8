/*
 * Presents three switches for notifications, ringtone and vibration and saves each one through
 * MyApplication preferences. Each preference holds the inverse of its switch, a "disabled" flag,
 * so a key that was never written reads as false and the switch starts on. The notification switch
 * controls the other two: turning it off disables both of them and switches them off.
 */
package com.ui.activity.me.set;

import android.media.Ringtone;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;

import app.MyApplication;

import com.jlt.common.R;
import com.ui.activity.BaseActivity;

import v.Widget.Button.ToggleButton;

public class MessageSet extends BaseActivity
{
	/**
	 * toggleNotice controls toggleRingtone and toggleVibrate, which are usable only while
	 * toggleNotice is on.
	 */
	ToggleButton toggleNotice, toggleRingtone, toggleVibrate;
	
	@Override public int getTitleResId()
	{
		return R.string.message_set;
	}
	
	@Override public int getLayoutResId()
	{
		return R.layout.activity_message_set;
	}

	@Override
	public void initView(Bundle savedInstanceState)
	{
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		
		toggleNotice = (ToggleButton) this.findViewById(R.id.toggleButton0);
		toggleRingtone = (ToggleButton) this.findViewById(R.id.toggleButton1);
		toggleVibrate = (ToggleButton) this.findViewById(R.id.toggleButton2);
		
		toggleNotice.setOnToggleChanged(new ToggleButton.ToggleListener()
		{
			@Override
			public void onToggle(boolean b)
			{
				// Stores !b, so true means disabled. The key is the class's simple name
				// ("Message"), and initView reads the same key back below.
				MyApplication.getInstance().setPreference(Message.class.getSimpleName(), !b);
				toggleRingtone.setEnabled(b);
				toggleVibrate.setEnabled(b);
				// With notifications off, ringtone and vibrate are also switched off so they don't
				// show as on while disabled.
				if(!b)
				{
					toggleRingtone.toggleOff();
					toggleVibrate.toggleOff();
				}
			}
		});
		
		toggleRingtone.setOnToggleChanged(new ToggleButton.ToggleListener()
		{
			@Override
			public void onToggle(boolean b)
			{
				// Same inverted scheme as the notice switch: true under "Ringtone" means the
				// ringtone is disabled.
				MyApplication.getInstance().setPreference(Ringtone.class.getSimpleName(), !b);
			}
		});
		
		toggleVibrate.setOnToggleChanged(new ToggleButton.ToggleListener()
		{
			@Override
			public void onToggle(boolean b)
			{
				MyApplication.getInstance().setPreference(Vibrator.class.getSimpleName(), !b);
			}
		});
		
		if(!(Boolean)MyApplication.getInstance().getPreference(Message.class.getSimpleName(), false))//未禁用，也即默认状态，开启
			toggleNotice.toggleOn();
		else
			toggleNotice.toggleOff();
		if(!(Boolean)MyApplication.getInstance().getPreference(Ringtone.class.getSimpleName(), false))
			toggleRingtone.toggleOn();
		else
			toggleRingtone.toggleOff();
		if(!(Boolean)MyApplication.getInstance().getPreference(Vibrator.class.getSimpleName(), false))
			toggleVibrate.toggleOn();
		else
			toggleVibrate.toggleOff();
	}
}

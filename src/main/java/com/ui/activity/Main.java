package com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.amap.api.maps.model.LatLng;
import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.igexin.sdk.PushManager;
import com.jlt.common.R;
import com.manager.MessageManager;
import com.manager.PushIntentService;
import com.model.Cart;
import com.model.PoiInfo;
import com.model.Settings;
import com.model.UserInfoBase;
import com.ui.activity.good.GoodsDetail;
import com.ui.fragment.ClassifyFragment;
import com.ui.fragment.GoodFragment;
import com.ui.fragment.MeFragment;
import com.ui.fragment.ShopFragment;
import com.ui.fragment.WealthFragment;
import com.utils.location.LocationHelper;

import app.MyApplication;

import lib.common.bean.ForwardedExtra;

import org.cj.model.OrderDetail;

/**
 * The main screen: five tabs (home, shops, classes, wealth, me) over one container. It keeps the
 * device's position for the shop tabs, passes events to the wealth tab and opens what Launcher
 * hands on: a goods item, a shop page or a forwarded screen. A logged-in user is signed in to
 * chat, and the push client id of the device is registered for them.
 */
public class Main extends BaseActivity implements RadioGroup.OnCheckedChangeListener, LocationHelper.LocationListener {

	static final int[] TABS = { R.id.tab_home, R.id.tab_shop, R.id.tab_classify, R.id.tab_wealth, R.id.tab_me };

	final Fragment[] fragments = new Fragment[TABS.length];
	int current = -1;
	PoiInfo location;

	@Override
	public int getLayoutResId() {
		return 0;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.activity_main);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.tabs);
		tabs.setOnCheckedChangeListener(this);
		tabs.check(TABS[0]);
		PushManager.getInstance().initialize(getApplicationContext());
		PushManager.getInstance().registerPushIntentService(getApplicationContext(), PushIntentService.class);
		signIn();
		// The area pickers of the other screens read the area list that this fetches.
		requestCityList();
		openForwarded(getIntent());
	}

	/** Signs the logged-in user in to chat (their myim_id) and tells the server this device's push id. */
	void signIn() {
		if (!hasUserInfo())
			return;
		String chatId = ((Cart) MyApplication.getInstance().get(Cart.class.getName())).getImId();
		if (!TextUtils.equals(chatId, EMChatManager.getInstance().getCurrentUser()))
			EMChatManager.getInstance().login(chatId, chatId, new EMCallBack() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onError(int code, String error) {
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		MessageManager.register();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		reload();
		openForwarded(intent);
	}

	/** Opens the goods, the shop page or the screen that the starting intent names. */
	void openForwarded(Intent intent) {
		String goodsId = intent.getStringExtra("goods_id");
		String shopId = intent.getStringExtra("shop_id");
		ForwardedExtra forwarded = (ForwardedExtra) intent.getSerializableExtra(ForwardedExtra.class.getName());
		if (!TextUtils.isEmpty(goodsId)) {
			startActivity(new Intent(this, GoodsDetail.class).putExtra("goods_id", goodsId));
		} else if (!TextUtils.isEmpty(shopId)) {
			startActivity(new Intent(this, IBrower.class).putExtra(IBrower.class.getSimpleName(), 34)
					.putExtra(OrderDetail.class.getSimpleName(), new Settings(shopId)));
		} else if (forwarded != null) {
			startActivity(forwarded.getIntent(this));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TABS.length; i++)
			if (TABS[i] == checkedId)
				showTab(i);
	}

	void showTab(int index) {
		if (index == current)
			return;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0)
			transaction.hide(fragments[current]);
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			transaction.add(R.id.container, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commitAllowingStateLoss();
		current = index;
	}

	Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new GoodFragment();
		case 1:
			return new ShopFragment();
		case 2:
			return new ClassifyFragment();
		case 3:
			return new WealthFragment();
		default:
			return new MeFragment();
		}
	}

	/** Brings the tabs up to date after the logged-in user changed. */
	public void reload() {
		signIn();
		sendToWealthTab(0, null);
		if (fragments[4] != null && !fragments[4].isHidden())
			((MeFragment) fragments[4]).refreshView();
	}

	/** Hands an event to the wealth tab: 0 reload, 1 a shop added, 2 a shop changed, 7 cleared. */
	public void sendToWealthTab(int event, UserInfoBase data, Object... extra) {
		if (fragments[3] != null)
			((WealthFragment) fragments[3]).onEvent(event, data, extra);
	}

	/** The device's last known position, or null before one is found. */
	public PoiInfo getLocationInfo() {
		return location;
	}

	public LatLng getLatLng() {
		return location == null ? null : location.getLatLng();
	}

	/** Looks for the device's position; the shop tab shows it once found. */
	public void locate() {
		LocationHelper.getInstance().start(this, this);
	}

	@Override
	public void onLocationChanged(PoiInfo poiInfo) {
		LocationHelper.getInstance().stop();
		location = poiInfo;
		if (fragments[1] != null)
			((ShopFragment) fragments[1]).setLocationInfo(poiInfo);
	}

	@Override
	public void onLocationFailed() {
		LocationHelper.getInstance().stop();
	}
}

/*
 * Shows one shop account card. newInstance packs the account and its list position into arguments,
 * onCreate unpacks them, and onViewCreated wires the views before drawing them with bindAccount.
 * Each onResume calls loadData, which schedules an SpDetail request for the shop. On success the
 * returned account replaces the cached cart entry at the same position, is flagged as
 * detail-loaded and is drawn again. Clicks open account screens, a browser page or a share sheet,
 * and each is given the current account.
 */
package com.ui.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.MyApplication;

import com.api.request.SpDetail;
import com.bumptech.glide.Glide;
import com.config.AppConfig;
import com.jlt.common.R;
import com.model.Settings;
import com.model.UserInfoBase;
import com.ui.activity.BaseActivity;
import com.ui.activity.IBrower;
import com.ui.activity.Main;
import com.ui.activity.wealth.OpenSAAInfo;
import com.ui.activity.wealth.SAAManager;
import com.ui.activity.wealth.Shop_AccountManager;
import com.ui.activity.wealth.exchange.Tx;
import com.ui.activity.wealth.shop.ShopInfo;
import com.umeng.socialize.media.UMImage;

import tools.DialogManager;

import net.http.base.ApiResponse;

import org.cj.exception.ApiException;
import org.cj.exception.LocationException;
import org.cj.model.OrderDetail;

import share.ShareManager;

public class ShopAccountFragment extends BaseCardFragment {
	Settings account;
	TextView labelView,nameView,authView,creditView,balanceView,totalView;
	ImageView logoView;

	@Override
	public int getLayoutId() {
		return R.layout.item_wealth_shop;
	}

	/**
	 * The account is stored under OrderDetail's class name. onCreate reads it back with the same
	 * key and casts it to Settings.
	 */
	public static ShopAccountFragment newInstance(OrderDetail account,int position){
		Bundle args= new Bundle();
		args.putSerializable(OrderDetail.class.getName(), account);
		args.putInt("position",position);
		ShopAccountFragment instance = new ShopAccountFragment();
		instance.setArguments(args);
		return instance;
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An account already held by this instance is kept. Only a null field is filled from the
		// arguments.
		account = account==null? (Settings) getArguments().getSerializable(OrderDetail.class.getName()):account;
		position = getArguments().getInt("position");
	}

	@Override
	public void loadData() {
		// Needs both an account and a view. The request starts 200 ms later and is tagged with
		// the fragment, so onPause cancels it.
		if(account!=null&&!isViewNull()){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startRequest(new SpDetail(account.getShopId()).setTag(ShopAccountFragment.this),null,-1);
				}
			},200);

		}
	}

	@Override
	public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// Ids come from two R classes, org.cj.R and com.jlt.common.R, so each must exist in the
		// inflated layout.
		logoView = (ImageView) v.findViewById(org.cj.R.id.imageView);
		labelView = (TextView) v.findViewById(R.id.textView0);
		nameView = (TextView) v.findViewById(org.cj.R.id.textView1);
		authView = (TextView) v.findViewById(R.id.textView2);
		creditView = (TextView) v.findViewById(R.id.textView3);

		// balanceView and totalView are also click targets, registered below as button1_1 and
		// button1_2.
		balanceView = (TextView) v.findViewById(R.id.button1_1);
		totalView = (TextView) v.findViewById(R.id.button1_2);

		v.findViewById(R.id.index1_1).setOnClickListener(this);
		v.findViewById(R.id.index1_2).setOnClickListener(this);
		v.findViewById(R.id.index1_3).setOnClickListener(this);
		v.findViewById(R.id.index3_1).setOnClickListener(this);
		v.findViewById(R.id.index3_2).setOnClickListener(this);
		v.findViewById(R.id.index3_3).setOnClickListener(this);

		v.findViewById(R.id.button1_1).setOnClickListener(this);
		v.findViewById(R.id.button1_2).setOnClickListener(this);
		v.findViewById(R.id.button0).setOnClickListener(this);
		v.findViewById(R.id.button1).setOnClickListener(this);

		// Binding runs last because it writes into every view found above.
		bindAccount();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	public void bindAccount(){
		// The guard covers calls made before a view exists or without an account, such as a
		// request that succeeds after the view is gone.
		if(isViewNull()||account==null)return;
		// The logo is cropped to a circle by CircleTransform, and the zhanghu image shows until it
		// loads.
		Glide.with(getActivity()).load(account.getLogoUrl()).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.utils.CircleTransform(getActivity())}).placeholder(R.mipmap.zhanghu).into(logoView);
		nameView.setText(account.getName());
		// The formatted strings are parsed as HTML, so markup in the resources styles the balance
		// and total.
		balanceView.setText(Html.fromHtml(getString(R.string.hkye_1_s,account.getPaymentBalance())));
		totalView.setText(Html.fromHtml(getString(R.string.hkze_1_s,account.getPaymentTotal())));
		// A status that is not numeric throws NumberFormatException here. The value also indexes
		// the auths array below, so it must lie within that array's range.
		final int authStatus=Integer.parseInt(account.getAuthStatus());
		// Status 5 asks for confirmation on every bind, including the one after each detail load.
		// Confirming passes 2, the account and its position to Main.sendToWealthTab.
		if (authStatus==5){
			DialogManager.getInstance().showConfirmDialog(getString(R.string.tishi), account.getName()+getString(R.string.zx_tip),getActivity(), new DialogManager.ConfirmListener() {
				@Override
				public void onConfirm() {
					((Main) getActivity()).sendToWealthTab(2, account, position);
				}

				@Override
				public void onCancel() {

				}
			},false);

		}
		// The label is made visible for every status. Statuses 1 to 4 set its text, and any other
		// status leaves whatever text it already had.
		TextView authLabel = (TextView) getView().findViewById(R.id.is_vip);
		authLabel.setVisibility(View.VISIBLE);
		switch (Integer.valueOf(account.getAuthStatus())){
			case 1:
				authLabel.setText(R.string.renzheng_state01);
				break;
			case 2:
				authLabel.setText(R.string.viprz);
				break;
			case 3:
				authLabel.setText(R.string.renzheng_state02);
				break;
			case 4:
				authLabel.setText(R.string.renzheng_state04);
				break;
		}
		getView().findViewById(R.id.is_jifen).setVisibility(account.isEnabled()?View.VISIBLE:View.GONE);
		authView.setText(MyApplication.getInstance().getResources().getStringArray(R.array.auths)[authStatus]);
		// The icon appears on the left only for status 2. Passing null for any other status clears
		// an icon left by an earlier bind.
		authView.setCompoundDrawables(authStatus==2?authIcon:null,null,null,null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// ShopInfo is started for a result with request code 10.
			case R.id.button1:	startActivityForResult(new Intent(getActivity(),ShopInfo.class).putExtra(Settings.class.getName(), account),10);break;
			case R.id.button0:   startActivity(new Intent(getActivity(),SAAManager.class).putExtra(SAAManager.class.getName(),account.getKind()));break;
			// index1_1 and index1_2 both open IBrower with the account. They differ only in the
			// number passed under IBrower's simple name, 34 or 16.
			case R.id.index1_1:	startActivity(new Intent(getActivity(),IBrower.class).putExtra(OrderDetail.class.getSimpleName(), account).putExtra(IBrower.class.getSimpleName(), 34));break;
			case R.id.index1_2:	startActivity(new Intent(getActivity(),IBrower.class).putExtra(OrderDetail.class.getSimpleName(), account).putExtra(IBrower.class.getSimpleName(), 16));break;
			case R.id.index1_3:	shareInvite();break;
			case R.id.index3_1:	startActivity(new Intent(getActivity(),OpenSAAInfo.class).putExtra(UserInfoBase.class.getName(),account));break;
			// Tx starts only from the activity's verification callback, which gets the dhhk string
			// with it.
			case R.id.index3_2:	((BaseActivity) getActivity()).checkVerifiedWith(new BaseActivity.VerifiedCallback() {
				@Override
				public void onVerified() {
					startActivity(new Intent(getActivity(), Tx.class).putExtra("BOOLEAN", true).putExtra(UserInfoBase.class.getName(), account));
				}
			}, getString(R.string.dhhk));
				break;
			case R.id.index3_3:	startActivity(new Intent(getActivity(),Shop_AccountManager.class).putExtra(Settings.class.getName(), account));break;
			// Both amount views open the same account manager screen as index3_3.
			case R.id.button1_1:
			case R.id.button1_2:	startActivity(new Intent(getActivity(),Shop_AccountManager.class).putExtra(Settings.class.getName(), account));break;

		}
	}
	/**
	 * The share link is built from the configured base URL. Title, text and image come from the
	 * account, with fallbacks when it lacks them.
	 */
	void shareInvite(){
		try {
			// The tel value is the user's phone. A LocationException thrown inside this try
			// is printed, and no share happens.
			final String url = AppConfig.getInstance().getBaseUrl()+"/html/page/yh_inviting_friends.html?tel="+ ((BaseActivity)getActivity()).requireUserInfo().getMobile();
			ShareManager.getInstance().share(getActivity(), new ShareManager.ShareContent(){
				@Override
				public String getTitle() {
					return account.getName();
				}

				@Override
				public String getText() {
					// An empty intro falls back to the share_content string.
					return TextUtils.isEmpty(account.getIntro()) ?getString(R.string.share_content):account.getIntro();
				}

				@Override
				public String getUrl() {
					return url;
				}

				@Override
				public UMImage getImage() {
					// Without a logo URL, the bundled share_wx image is used.
					return TextUtils.isEmpty(account.getLogoUrl())?new UMImage(getActivity(), R.mipmap.share_wx):new UMImage(getActivity(), account.getLogoUrl());

				}
			},(BaseActivity)getActivity());
		} catch (LocationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestError(ApiResponse resp, Throwable error) {
		// Only errors that are not ApiException are passed on to BaseCardFragment.onRequestError.
		if(!(error instanceof ApiException))super.onRequestError(resp, error);
	}

	@Override
	public void onRequestSuccess(ApiResponse resp) {
		super.onRequestSuccess(resp);
		// replaceItem stores this same account object in the cart list, so setDetailLoaded on the
		// next line also marks the list entry. replaceItem skips the store when the kind is not 1
		// or the list is empty.
		if(resp instanceof SpDetail) {
			account = ((SpDetail) resp).getShop();
			replaceItem(account,position);
			account.setDetailLoaded(true);
			bindAccount();
		}
	}
}

/*
 * Runs the splash screen, which leaves only after four gates are open: the upgrade check, the
 * account login, a 3-second minimum display and the first-run guide. Two CountDownMessageTimers
 * post to messageHandler: at 1.5 s it starts the login and the guide, and at 3 s it marks the
 * timer done. The upgrade request starts in initView. RequestSender reports its outcome back as
 * handler messages, and login results arrive through onRequestSuccess and onRequestError. Once
 * every gate is open, gotoNextPage opens LoginPhoneChanged, FirstUseProtocol or Main (with any
 * browser-link ids) and closes this screen.
 */
package com.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.MyApplication;

import com.image.loader.ImageLoader;
import com.api.request.LoginRequest;
import com.api.request.UpgradeInfo;
import com.model.Cart;
import com.utils.GuideHelper;
import com.utils.RequestSender;

import util.Config;
import util.PreferenceStore;

import util.state.StateStore;

import java.io.IOException;

import lib.download.DownloadManager;
import lib.download.request.DownloadRequest;

import android.os.CountDownTimer;
import lib.common.bean.ForwardedExtra;

import com.api.request.BaseRequest;

import org.cj.R;
import org.cj.exception.NetworkException;

/**
 * 启动页
 *
 */
public class Launcher extends BaseActivity {

	/**
	 * shopId starts as "" but goodsId stays null when no link ids are present; both are forwarded
	 * as they are.
	 */
	String shopId = "",goodsId;
	/**
	 * The first three flags gate gotoNextPage; dialogShown makes the no-internet dialog appear at
	 * most once.
	 */
	boolean upgradeChecked = false, accountChecked = false, timerFinished = false,dialogShown;
	/**
	 * guideSeen is overwritten in initView from the "First" preference; isPhoneChanged comes from
	 * the login response.
	 */
	boolean guideSeen = true, isPhoneChanged = false;
	Cart user;

	/**
	 * Targets Main and carries the link ids and any ForwardedExtra from the incoming intent.
	 */
	Intent launchIntent;

	@Override
	public int getTitleResId() {

		return 0;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(com.jlt.common.R.layout.activity_loading);
		// gotoNextPage waits until the guide has been seen.
		guideSeen = PreferenceStore.getInstance().getBoolean("First");
		launchIntent = new Intent();

		
		//发布推广渠道，浏览器唤醒唤醒应用   	
        if(Intent.ACTION_VIEW.equals(getIntent().getAction())){
      		Uri uri = getIntent().getData();
      		if(uri!=null)
      		{
      			// getQueryParameter gives null when "goodsid" is absent.
      			goodsId = uri.getQueryParameter("goodsid");
          		if(uri.toString().indexOf("shop_id=")!=-1){
          			// Takes what follows "shop_id=" (8 characters) up to the next parameter;
          			// "...?shop_id=12&goodsid=5" gives "12".
          			shopId = uri.toString().substring(uri.toString().indexOf("shop_id=")+8).split("[&#]")[0];
          		}	
      			launchIntent.putExtra("goods_id",goodsId);
      			launchIntent.putExtra("shop_id",shopId);	
      			StateStore.getInstance().info("shopid="+shopId+"  goodid ="+goodsId);
      		}
        }

		launchIntent.setClass(Launcher.this, Main.class);
		launchIntent.putExtra(ForwardedExtra.class.getName(), getIntent().getSerializableExtra(ForwardedExtra.class.getName()));
		// The upgrade reply comes back to messageHandler rather than directly here.
		checkUpgrade();
		// Message 10000 after 3 s is the minimum-display gate.
		new CountDownMessageTimer(3000, 1000, messageHandler, 10000).start();
		// Message 10001 after 1.5 s starts the login and the guide, so no login request is sent
		// before then.
		new CountDownMessageTimer(1500, 1000, messageHandler, 10001).start();
		com.umeng.analytics.MobclickAgent.setDebugMode(true);

	}

	/**
	 * Empty, so back cannot leave the splash screen.
	 */
	@Override
	public void onBackPressed() {
	}

	Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Both codes count as a finished upgrade check.
			case 0:
			case 3:

				upgradeChecked = true;
				gotoNextPage();
				break;
			// A failed upgrade check only shows a toast; startup still continues.
			case -1:
				showToastResLong(R.string.UPGRADE_FAILED, false);
				upgradeChecked = true;
				gotoNextPage();
				break;
			case 10000:
				timerFinished = true;
				gotoNextPage();
				break;
			case 10001:

				loadStartImage();
				break;

			default:
				break;
			}
			return false;
		}
	});

	int[] guideImages = { com.jlt.common.R.mipmap.l_1, com.jlt.common.R.mipmap.l_2, com.jlt.common.R.mipmap.l_3 };

	/**
	 * 首次进入
	 */
	void showGuideIfFirst() {
		if (!guideSeen) {
			StateStore.getInstance().debug(guideSeen);
			new GuideHelper().show(this, (ViewGroup) findViewById(com.jlt.common.R.id.layout), guideImages, new GuideHelper.GuideListener() {
				@Override
				public void onGuideFinished() {
					// Other gates may have opened while the guide was showing, so finishing it
					// re-runs the navigation check.
					guideSeen = true;
					gotoNextPage();
				}
			});
			try {
				// "First" is saved as soon as the guide is shown, so a guide left unfinished is
				// not shown again.
				PreferenceStore.getInstance().saveObject("First", true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every gate setter calls this, so whichever check finishes last does the navigation.
	 */
	void gotoNextPage() {
		if (!guideSeen)
			return;
		if (!(timerFinished && upgradeChecked && accountChecked))
			return;

		// A login reporting isImeiValid sends the user to verification, with the link ids and the
		// cached user.
		if (isPhoneChanged) {
			startActivity(new Intent(Launcher.this, LoginPhoneChanged.class).putExtra("goods_id", goodsId)
					.putExtra("shop_id", shopId).putExtra(Cart.class.getName(), user)
					.putExtra(ForwardedExtra.class.getName(), getIntent().getSerializableExtra(ForwardedExtra.class.getName())));
		} else {
			// Until the protocol is accepted, FirstUseProtocol opens instead of launchIntent, and
			// the link ids are not passed on.
			if (!isProtocolAccepted()) {
				startActivity(new Intent(Launcher.this, FirstUseProtocol.class));

			} else {
				startActivity(launchIntent);
			}
		}

		exitActivity();

	}

	/**
	 * 从缓存中登陆
	 */
	void loginFromCache() {
		Object account = MyApplication.getInstance().get(Cart.class.getName());
		// Logs in again only for a cached Cart whose password is not ""; anything else counts as
		// having no account and marks the check done at once.
		if (account instanceof Cart && !((Cart) account).getPassword().equals("")) {
			user = (Cart) account;
			// The outcome arrives in onRequestSuccess or onRequestError, which set accountChecked.
			startRequest(new LoginRequest(user.getMobile(), user.getPassword()), null, -1);

		} else {
			StateStore.getInstance().info(account);
			accountChecked = true;
			gotoNextPage();
		}
	}

	/**
	 * 从首选项中读取保存的密码并登陆操作
	 */
	void loginWithSavedAccount() {
		final String saved = PreferenceStore.getInstance().getString("ACCOUNT");
		if (!TextUtils.isEmpty(saved)) {
			// Splits at the first comma, so "123,p,w" gives phone "123" and password "p,w".
			int i = saved.indexOf(",");
			// A value with no comma falls back to the cached account.
			if (i == -1) {
				loginFromCache();
				return;
			}
			String phone = saved.substring(0, i);
			String password = saved.substring(i + 1);

			startRequest(new LoginRequest(phone, password), null, -1);
		} else
			loginFromCache();

	}

	@Override
	public void onRequestSuccess(BaseRequest result) {
		if (result instanceof LoginRequest) {
			super.onRequestSuccess(result);
			LoginRequest login = (LoginRequest) result;
			user = login.getUser();
			isPhoneChanged = login.isImeiValid();
			String areaVersion = login.getDqVersion();
			// Prepares the start image for the next launch.
			downloadStartImage(login.getShopImageUrl());
			// Cached so that later screens and loginFromCache find the user.
			MyApplication.getInstance().put(Cart.class.getName(), user);
			accountChecked = true;
			gotoNextPage();
			// When the stored "dq_v" value (default "dq_v") differs from the returned area
			// version, "dq_v" is set to true.
			if (!MyApplication.getInstance().getPreference("dq_v", "dq_v").equals(areaVersion)) {
				MyApplication.getInstance().setPreference("dq_v", true);
			}
		}
		if (result instanceof UpgradeInfo) {
			UpgradeInfo upgrade = (UpgradeInfo) result;
			String version = upgrade.getVersion();
			// Passing messageHandler routes the upgrade outcome into the message codes handled
			// above.
			new RequestSender().handleUpgrade(upgrade, this, false, messageHandler);
			if (!MyApplication.getInstance().getPreference("dq_v", "dq_v").equals(version)) {
				MyApplication.getInstance().setPreference("dq_v", true);
			}
		}
	}

	@Override
	public void onRequestError(BaseRequest request, Throwable error) {
		StateStore.getInstance().debug(error);
		// A network error sets no gate, so the screen never navigates; the dialog's OK closes it
		// instead.
		if (error instanceof NetworkException) {
			showNoInternetDialog();
		} else {
			if (request instanceof LoginRequest) {
				accountChecked = true;
				// Dropping the cached user means later screens see nobody logged in.
				MyApplication.getInstance().remove(Cart.class.getName());
				gotoNextPage();
			}
			if (request instanceof UpgradeInfo) {
				upgradeChecked = true;
				gotoNextPage();
			}
		}

	}

	void showNoInternetDialog() {
		// Keeps the dialog single when both requests fail for lack of network.
		if (!dialogShown) {
			dialogShown = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			/* 设置标题头 */
			builder.setTitle(R.string.dialog_default_title);
			builder.setMessage(com.jlt.common.R.string.no_internet);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(
						DialogInterface dialog,
						int which) {
					dialog.dismiss();
					Launcher.this.finish();
				}
			});
			builder.create().show();
		}
	}

	/**
	 * 从服务器端取得图片
	 */
	void downloadStartImage(String url) {
		// An empty url clears "START", so no start image is shown on the next launch.
		if (TextUtils.isEmpty(url))
			try {
				PreferenceStore.getInstance().saveObject("START", "");
			} catch (IOException e) {
				e.printStackTrace();
			}
		else {
			// 不管下载的地址是什么，都存在本地的下载目录中
			String path = Config.downloadPath
					+ url.substring(url.lastIndexOf('/') + 1);// HTTP://扣最后一个/
			if (!Config.fileExists(path)) {
				DownloadRequest request = new DownloadRequest();
				request.setUrl(url);
				request.setSaveDir(Config.downloadPath);
				DownloadManager.getInstance(this).download(request, null);
			}
			try {
				PreferenceStore.getInstance().saveObject("START", path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/* 缓存启动界面图片 */
	void loadStartImage() {
		loginWithSavedAccount();
		showGuideIfFirst();
		try {
			String path = (String) PreferenceStore.getInstance().getObject("START", "");
			// The image is shown only once an earlier download has finished writing the file.
			if (!TextUtils.isEmpty(path) && Config.fileExists(path)) {
				StateStore.getInstance().info(path);
				ImageLoader.with(this).load(path).centerCrop().placeholder(com.jlt.common.R.mipmap.loading)
						.error(com.jlt.common.R.mipmap.loading).skipMemoryCache(true)
						.into((ImageView) findViewById(R.id.image));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a stored value that is not a String, drops the "START" entry.
			PreferenceStore.getInstance().remove("START");
		}

	}

	void checkUpgrade() {
		startRequest(new UpgradeInfo(), null, -1);
	}

	class CountDownMessageTimer extends CountDownTimer {
		Handler handler;
		int messageWhat;

		public CountDownMessageTimer(long millisInFuture, long countDownInterval, Handler handler, int messageWhat) {
			super(millisInFuture, countDownInterval);
			this.handler = handler;
			this.messageWhat = messageWhat;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// Sends only one message, at the end; ticks do nothing.
			handler.sendEmptyMessage(messageWhat);
		}
	}

}

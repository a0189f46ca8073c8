/*
 * Exposes native actions to a web page's JavaScript: each @JavascriptInterface method turns one
 * page call into an Android step such as a message dialog, closing the screen, the phone dialer,
 * the image viewer or a chat screen. All of them act through the context passed to the
 * constructor, and ReturnBack needs that context to be a BaseActivity. The share fields and
 * shareListener are public, and the listener's three callbacks have empty bodies.
 */
package com.ui.activity.good;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.easemob.chat.EMChat;
import com.ui.activity.BaseActivity;
import com.ui.activity.Message.Chat;
import com.ui.view.MessageDialog;
import com.umeng.socialize.UMShareListener;

import java.util.ArrayList;

public class JsBridge {

	/**
	 * The screen whose page holds this bridge.
	 */
	private Context context;
	public String shareTitle = "", shareContent = "", shareUrl = "";

	public JsBridge(Context mContext) {
		this.context = mContext;
	}

	/**
	 * 显示提示框
	 * 
	 * @param msg
	 */
	@JavascriptInterface
	public void ShowMsgBox(String msg) {
		// The callback ignores the result, so the dialog only shows the text.
		MessageDialog dialog = new MessageDialog(context, msg, new MessageDialog.Callback() {
			@Override
			public void onResult(boolean confirm, Bundle customData) {
			}
		}, false);
		dialog.show();
	}

	/**
	 * 返回
	 */
	@JavascriptInterface
	public void ReturnBack() {
		((BaseActivity) context).finish();
	}

	/**
	 * 拨打号码
	 * 
	 * @param number
	 */
	@JavascriptInterface
	public void CallTel(String number) {
		Intent intent = new Intent();
		// The dial action opens the dialer with the number filled in; it does not place the call.
		intent.setAction("android.intent.action.DIAL");
		intent.setData(Uri.parse("tel:" + number));
		context.startActivity(intent);
	}

	/**
	 * 显示图片集
	 */
	@JavascriptInterface
	public void ShowImgs(String[] imgs, int position) {
		ArrayList<String> imgList = new ArrayList<String>();

		// Empty or null entries are dropped; if none remain, no viewer opens.
		for (int i = 0; i < imgs.length; i++) {
			if (!TextUtils.isEmpty(imgs[i])) {
				imgList.add(imgs[i]);
			}
		}
		if (imgList.size() > 0) {
			// The page's index is shifted down by one unless it is 0: position 3 opens picture 2,
			// and position 0 opens picture 0.
			context.startActivity(new Intent(context, ImagePagerActivity.class).putExtra("image_urls", imgList)
					.putExtra("image_index", position == 0 ? position : position - 1));
		}
	}

	/**
	 * 显示单张图片
	 * 
	 * @param imgUrl
	 */
	@JavascriptInterface
	public void ShowImg(String imgUrl) {
		context.startActivity(new Intent(context, ImagePagerActivity.class).putExtra("image_url", imgUrl));
	}

	/**
	 * 在线咨询
	 * 
	 * @param mallCode
	 * @param mallName
	 */
	@JavascriptInterface
	public void callService(String mallCode, String mallName) {
		// Chat opens only when the chat SDK reports a logged-in session; otherwise the call does
		// nothing.
		if (EMChat.getInstance().isLoggedIn())
			context.startActivity(new Intent(context, Chat.class).putExtra("userId", mallCode).putExtra("username",
					mallName));
	}

	public UMShareListener shareListener = new UMShareListener() {
		/**
		 * 分享成功的回调
		 * 
		 * @param share_ARFORM
		 *            平台类型
		 */
		@Override
		public void onResult(com.umeng.socialize.bean.SHARE_MEDIA share_ARFORM) {
		}

		/**
		 * 分享失败的回调
		 * 
		 * @param share_ARFORM
		 *            平台类型
		 * @param t
		 *            错误原因
		 */
		@Override
		public void onError(com.umeng.socialize.bean.SHARE_MEDIA share_ARFORM, Throwable t) {
		}

		/**
		 * 分享取消的回调
		 * 
		 * @param share_ARFORM
		 *            平台类型
		 */
		@Override
		public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA share_ARFORM) {
		}
	};
}

/*
 * Drives the goods detail screen under Robolectric against the server the tests run against. Each
 * test opens the screen, either with an intent carrying the goods or through Main's deep link, and
 * waits until the loaded goods has a name. It then taps buttons, dialogs and the page's JavaScript
 * bridge, and checks view texts, toasts and the activities that get started. Whether the user is
 * logged in, set through login(...), decides if the buttons act or route to Login. The static
 * helpers find views by id or by shown text, fake a vertical drag and read which drawable the
 * favourites button shows.
 */
package com.jlt.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.g.a.goods.GoodsCollectList;
import com.model.ResultPage;
import com.model.SearchRequest;
import com.model.UserProfile;
import com.ui.activity.IBrower;
import com.ui.activity.Login;
import com.ui.activity.Main;
import com.ui.activity.Message.Chat;
import com.ui.activity.good.GoodsDetail;
import com.ui.activity.good.GoodsUrls;
import com.ui.activity.good.ImagePagerActivity;
import com.ui.activity.good.JsBridge;
import com.ui.activity.v132.OrderConfirm;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends TestBase {

	/** The goods as a list item hands it to the detail. */
	static Intent item(String id) {
		// Only the id is set, so the screen must load the rest itself; this is why detail(...)
		// waits for a name before returning.
		SearchRequest goods = new SearchRequest();
		goods.setId(id);
		return new Intent().putExtra(SearchRequest.class.getName(), goods);
	}

	GoodsDetail detail(Intent intent) {
		// The goods arrive asynchronously, so the name stays null until loading finishes; settle()
		// then lets the UI catch up before callers read views.
		GoodsDetail detail = open(GoodsDetail.class, intent);
		waitUntil(() -> detail.getGoods().getName() != null);
		settle();
		return detail;
	}

	static String text(Object in, int id) {
		// Accepts only an Activity or a Dialog and the view must be a TextView; any other type
		// fails with a ClassCastException.
		View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((Dialog) in).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** The view below root that shows the text. */
	static View find(View root, String text) {
		// Depth-first and pre-order: the root is checked before its children, and the first exact
		// full-text match wins. A TextView is not a ViewGroup, so the loop never runs for it, and
		// a search that finds nothing returns null.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	static int icon(Activity activity) {
		// Compares by the resource the drawable was inflated from; the tests treat sc_bg as "not a
		// favourite" and ysc_bg as "favourite".
		return shadowOf(((ImageButton) activity.findViewById(R.id.button2)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Only upward drags, with fromY greater than toY, produce moves, all at x = 100. For 400 to 60
	 * the moves fall at 400, 380 and so on down to 80, which is 17 events, and toY itself is only
	 * sent as the UP.
	 */
	static void drag(View view, float fromY, float toY) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (float y = fromY; y > toY; y -= 20)
			view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void theDeepLinkShowsTheGoodsItsZoomablePicturesAndItsWebPage() throws Exception {
		// Main gets only a goods_id extra and must start the detail screen itself; next(...)
		// returns that started activity.
		GoodsDetail detail = next(open(Main.class, new Intent().putExtra("goods_id", "11")), GoodsDetail.class);
		waitUntil(() -> detail.getGoods().getName() != null);
		settle();
		assertEquals("纯棉T恤 白色 M", text(detail, R.id.textView1));
		assertEquals("59.00", text(detail, R.id.textView2));
		assertEquals("已售210", text(detail, R.id.textView4));
		assertEquals("库存60", text(detail, R.id.textView5));
		assertEquals("单位：件", text(detail, R.id.textView6));
		assertEquals("预计送达时间:次日送达", text(detail, R.id.textView10));
		assertEquals("选择：颜色  尺码  ", text(detail, R.id.textView8));
		// The "/2" total means the goods has two pictures, which the zoom screen below must
		// repeat.
		assertEquals("/2", text(detail, R.id.indicator_sum));

		ViewGroup pictures = (ViewGroup) detail.findViewById(R.id.pager);
		pictures.getChildAt(0).findViewById(R.id.image).performClick();
		ImagePagerActivity zoom = next(detail, ImagePagerActivity.class);
		settle();
		assertEquals("1", text(zoom, R.id.indicator));
		assertEquals("/2", text(zoom, R.id.indicator_sum));

		// The scroll content is the refresh layout's second child. It is scrolled far past its end
		// so that the upward drag starts from the bottom.
		ScrollView content = (ScrollView) ((ViewGroup) detail.findViewById(R.id.bgaRefreshLayout)).getChildAt(1);
		content.scrollTo(0, 100000);
		drag(detail.findViewById(R.id.bgaRefreshLayout), 400, 60);
		settle();
		// the tab switches 500 ms after the pull
		waitUntil(() -> ((ViewPager) detail.findViewById(R.id.vp_FindFragment_pager)).getCurrentItem() == 1);
		WebView web = (WebView) detail.findViewById(R.id.webview);
		String page = shadowOf(web).getLastLoadedUrl();
		// The message argument prints the actual URL if either the page path or the goods_id
		// parameter is missing.
		assertTrue(page, page.contains("html/page/yh_user_goods_infoweb_1_0.html?") && page.contains("goods_id=11"));
		String html = get(page);
		// The served page must embed the goods name and call the ANY bridge with the goods' own
		// image URL.
		assertTrue(html.contains("纯棉T恤 白色 M") && html.contains("ANY.ShowImg('" + detail.getGoods().getImageUrl() + "')"));
		((JsBridge) shadowOf(web).getJavascriptInterface("ANY")).ShowImg(detail.getGoods().getImageUrl());
		// Calling the bridge method directly stands in for the page's script; one image URL gives
		// a zoom screen with a total of one.
		assertEquals("/1", text(next(detail, ImagePagerActivity.class), R.id.indicator_sum));
	}

	static String get(String url) throws Exception {
		// The stream is closed by try-with-resources, and the body is decoded as UTF-8 so that the
		// Chinese text compares correctly.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), UTF_8);
		}
	}

	/** The buy dialog that "buy now" opens. */
	Dialog buyDialog(GoodsDetail detail) {
		// button4 is "buy now"; the dialog may appear only after an asynchronous step, so the code
		// waits until the latest dialog is actually showing.
		detail.findViewById(R.id.button4).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void anUnknownGoodsSaysSoAndOkClosesTheScreen() {
		// The server knows no goods 999, so loading fails with an alert instead of a detail.
		// Confirming it must finish the screen.
		GoodsDetail detail = open(GoodsDetail.class, new Intent().putExtra("goods_id", "999"));
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(detail.getString(R.string.LOAD_GOOD_FAILED), text(dialog, android.R.id.message));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(detail::isFinishing);
	}

	@Test
	public void aSpecAndAQuantityWithinTheStockAreBoughtNow() throws Exception {
		// Buying needs a logged-in user; logged out, button4 routes to Login, as the logged-out
		// test shows.
		login("13800000001", "123456");
		GoodsDetail detail = detail(item("20"));
		Dialog buy = buyDialog(detail);
		assertEquals("库存：20", text(buy, R.id.textView3));
		assertEquals("万家福超市", text(buy, R.id.textView1_0));
		// Choosing a spec reloads the goods, so the code waits for the new number before checking
		// the spec's stock and price. The detail screen's own price follows the choice as well.
		find(buy.getWindow().getDecorView(), "128G").performClick();
		waitUntil(() -> text(buy, R.id.textView2).equals("商品编号：G0021"));
		assertEquals("库存：15", text(buy, R.id.textView3));
		assertEquals("1599.00", text(buy, R.id.textView1_1));
		assertEquals("1599.00", text(detail, R.id.textView2));

		ViewGroup quantity = (ViewGroup) buy.findViewById(R.id.addAndSubview);
		// Child 2 of the quantity view acts as "plus" and child 0 as "minus". Fifteen taps raise
		// the quantity from 1 to 16, one more than the stock of 15, so the purchase is refused
		// with NEED_LOW and the screen stays open.
		for (int i = 1; i < 16; i++)
			quantity.getChildAt(2).performClick();
		assertEquals("数量：16", text(detail, R.id.textView9));
		buy.findViewById(R.id.button1_1).performClick();
		assertEquals(detail.getString(R.string.NEED_LOW), toast());
		assertFalse(detail.isFinishing());

		// One "minus" brings the quantity back to 15, the whole stock, and now the purchase goes
		// to OrderConfirm and the detail finishes.
		quantity.getChildAt(0).performClick();
		buy.findViewById(R.id.button1_1).performClick();
		Intent started = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderConfirm.class.getName(), started.getComponent().getClassName());
		// The order screen receives a ResultPage whose first item is the chosen spec, carrying its
		// own id and name and the bought quantity.
		SearchRequest bought = ((ResultPage) started.getSerializableExtra(ResultPage.class.getName())).getItems().get(0);
		assertEquals("21", bought.getId());
		assertEquals("智能手机 128G", bought.getName());
		assertEquals(15, bought.getSpec().getSum());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void choosingOneOptionKeepsTheOthersOfTheGoodsShown() throws Exception {
		login("13800000001", "123456");
		GoodsDetail detail = detail(item("12"));
		Dialog buy = buyDialog(detail);
		// Choosing only the colour must keep the other option, the size, of the goods that was
		// open, as the resolved name shows.
		find(buy.getWindow().getDecorView(), "黑色").performClick();
		waitUntil(() -> text(buy, R.id.textView2).equals("商品编号：G0014"));
		assertEquals("纯棉T恤 黑色 L", detail.getGoods().getName());
	}

	@Test
	public void theButtonsAskALoggedOutUserToLogInAndTheGoodsReloadForTheUser() throws Exception {
		// The activity is built directly so that the controller can pause, stop and restart it
		// later. No one is logged in here.
		ActivityController<GoodsDetail> screen = Robolectric.buildActivity(GoodsDetail.class, item("2")).setup();
		GoodsDetail detail = screen.get();
		waitUntil(() -> detail.getGoods().getName() != null);
		assertEquals(R.drawable.sc_bg, icon(detail));
		// All three buttons start Login with the same request extra, 492, and none of them opens a
		// dialog first.
		for (int button : new int[] { R.id.button1, R.id.button2, R.id.button4 }) {
			detail.findViewById(button).performClick();
			Intent started = shadowOf(detail).getNextStartedActivity();
			assertEquals(Login.class.getName(), started.getComponent().getClassName());
			assertEquals(492, started.getIntExtra(Login.class.getName(), 0));
		}
		assertNull(ShadowDialog.getLatestDialog());

		// The detail is stopped while Login runs, as in real navigation. Restarting it must reload
		// the goods for the new user, whose favourites include goods 2.
		screen.pause().stop();
		Login login = open(Login.class, new Intent().putExtra(Login.class.getName(), 492));
		((EditText) login.findViewById(R.id.editText1)).setText("13800000001");
		((EditText) login.findViewById(R.id.editText2)).setText("123456");
		login.findViewById(R.id.button1).performClick();
		waitUntil(login::isFinishing);
		screen.restart().resume();
		waitUntil(() -> icon(detail) == R.drawable.ysc_bg);
	}

	List<String> favourites() throws Exception {
		// Runs the favourites request synchronously, without the UI, and collects the goods ids it
		// returns.
		GoodsCollectList list = new GoodsCollectList(new UserProfile());
		list.execute();
		List<String> ids = new ArrayList<>();
		for (SearchRequest goods : list.getGoodsList())
			ids.add(goods.getId());
		return ids;
	}

	@Test
	public void goodsAreAddedToTheFavouritesAndRemoved() throws Exception {
		login("13800000001", "123456");
		GoodsDetail detail = detail(item("1"));
		assertEquals(R.drawable.sc_bg, icon(detail));
		// The first tap adds the goods to the favourites; the icon change and the toast come after
		// the server answers, hence the wait.
		detail.findViewById(R.id.button2).performClick();
		waitUntil(() -> icon(detail) == R.drawable.ysc_bg);
		assertEquals(detail.getString(R.string.collect_success), toast());
		assertTrue(favourites().contains("1"));

		// A second tap on the same button removes the goods again, and the server's list must drop
		// it.
		detail.findViewById(R.id.button2).performClick();
		waitUntil(() -> icon(detail) == R.drawable.sc_bg);
		assertEquals(detail.getString(R.string.uncollect_success), toast());
		assertFalse(favourites().contains("1"));
	}

	@Test
	public void theGoodsAreSharedWithTheirLink() {
		// Sharing needs no login; the share intent arrives wrapped in a chooser, and the success
		// toast shows right after it starts.
		GoodsDetail detail = detail(item("11"));
		detail.findViewById(R.id.bt_share).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(GoodsUrls.GOODS_INFO_URL + "goods_id=11"));
		assertEquals("万家福超市", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(detail.getString(R.string.SHARE_SUCCESS), toast());
	}

	@Test
	public void customerServiceOpensTheServicePageAndTheShopsChat() throws Exception {
		login("13800000001", "123456");
		GoodsDetail detail = detail(item("1"));
		// button1 opens the service page in IBrower with the type extra 3.
		detail.findViewById(R.id.button1).performClick();
		Intent started = shadowOf(detail).getNextStartedActivity();
		assertEquals(IBrower.class.getName(), started.getComponent().getClassName());
		assertEquals(3, started.getIntExtra(IBrower.class.getSimpleName(), 0));

		WebView web = (WebView) detail.findViewById(R.id.webview);
		assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("ANY.callService('SP10008','万家福超市')"));
		JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("ANY");
		// Before the chat client is logged in, the bridge call starts nothing.
		bridge.callService("SP10008", "万家福超市");
		assertNull(shadowOf(detail).getNextStartedActivity());
		// The callback is empty, and the test relies on the login being usable by the next bridge
		// call.
		EMChatManager.getInstance().login("im100001", "", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		bridge.callService("SP10008", "万家福超市");
		Chat chat = next(detail, Chat.class);
		assertEquals("SP10008", chat.getIntent().getStringExtra("userId"));
		// Logs out of chat so that later tests start without a chat session.
		EMChatManager.getInstance().logout();
	}
}

/*
 * Robolectric tests that drive the message centre, notice and ad lists, web page screens with
 * their JavaScript bridges, push notifications and chat against the test server from TestBase.
 * Helpers pull the WebView or the inner ListView out of a screen, fetch the page the WebView was
 * told to load over HTTP so its HTML can be searched, and pop the next started intent. The tests
 * check a tap by the intent it queues, and open that intent with next() or open() when the
 * following screen matters. Server data is shared through serverData() and server, so removing
 * nodes or stopping the server changes what later requests in the same test get.
 */
package com.jlt.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.api.request.AdvList;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.igexin.sdk.PushManager;
import com.model.OrderRecord;
import com.model.Settings;
import com.model.UserProfile;
import com.ui.activity.IBrower;
import com.ui.activity.Launcher;
import com.ui.activity.Main;
import com.ui.activity.Message.Chat;
import com.ui.activity.Message.ConversationList;
import com.ui.activity.Message.InfoList;
import com.ui.activity.Message.MyMessage;
import com.ui.activity.Message.Notice;
import com.ui.activity.Message.NoticeDetail;
import com.ui.activity.good.GoodsDetail;
import com.ui.activity.good.ImagePagerActivity;
import com.ui.activity.good.JsBridge;
import com.ui.activity.me.set.MessageSet;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import lib.common.bean.ForwardedExtra;

import org.cj.model.OrderDetail;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import v.Widget.listview.PullListView;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends TestBase {

	/**
	 * The shadow WebView renders nothing, so the page is fetched again here and decoded as UTF-8;
	 * readAllBytes holds the whole body in memory.
	 */
	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), UTF_8);
		}
	}

	/**
	 * Uses the library's webview id, so this works only for screens whose layout has that view;
	 * otherwise the cast of a null lookup returns null.
	 */
	static WebView web(Activity screen) {
		return (WebView) screen.findViewById(org.cj.R.id.webview);
	}

	/**
	 * The shadow only records the last URL handed to the WebView, so this gives a string and not
	 * page content; pass it to get() to read the HTML.
	 */
	static String url(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	/**
	 * Screens wrap their list in a PullListView, and adapters and item clicks belong to the inner
	 * ListView returned here.
	 */
	static ListView list(Activity screen, int id) {
		return ((PullListView) screen.findViewById(id)).getListView();
	}

	/**
	 * Binds a fresh row with no recycled view, so the text comes straight from the adapter's data
	 * at that position; a row without that id throws a NullPointerException.
	 */
	static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The list's "load more" bar. */
	static View footer(ListView list) {
		// Treats the adapter's last position as the footer row and its first child as the bar that
		// can be clicked or hidden.
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	Intent started(Activity from) {
		// Each call consumes one queued intent, so two checks in a row read two separate starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Failing here names the missing start instead of a later NullPointerException on the
		// intent.
		assertNotNull(intent);
		return intent;
	}

	MyMessage messageCentre() {
		// Goes through Main's message button as a user would, so whatever Main sets up first has
		// already run when MyMessage opens.
		Main main = open(Main.class);
		main.findViewById(R.id.msg).performClick();
		return next(main, MyMessage.class);
	}

	static ListView listIn(View view) {
		// Depth-first search that checks the view itself before its children and stops at the
		// first ListView; a tree without one gives null.
		if (view instanceof ListView)
			return (ListView) view;
		ListView found = null;
		// The found == null condition ends the scan of siblings as soon as a deeper call returns a
		// list.
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			found = listIn(((ViewGroup) view).getChildAt(i));
		return found;
	}

	/** A quick horizontal swipe across the screen. */
	static void swipe(Activity screen, float fromX, float toX) {
		// All events share down time t and step 10 ms apart so the gesture reads as a fast fling;
		// y stays at 400, so only x moves, e.g. swipe(screen, 600, 100) goes 600 → 350 → 100,
		// leftward.
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 400, 0));
	}

	/** The hint a list shows when it has no rows. */
	static TextView emptyHint(Activity screen) {
		PullListView pull = (PullListView) screen.findViewById(R.id.listView);
		// Relies on the hint being the PullListView's second child; it stays hidden until the list
		// finishes loading with no rows or fails.
		return (TextView) pull.getChildAt(1);
	}

	@Test
	public void aShopLinkShowsTheShopsPageFromWhichItsGoodsOpen() throws Exception {
		// Main passes the shop_id extra on to IBrower; the page must contain the link that calls
		// the bridge, which is then called from Java because the shadow WebView runs no
		// JavaScript.
		IBrower shop = next(open(Main.class, new Intent().putExtra("shop_id", "2")), IBrower.class);
		assertEquals("店铺详情", ((TextView) shop.findViewById(R.id.title)).getText().toString());
		String page = get(url(web(shop)));
		assertTrue(page, page.contains("<h1>鲜果时光水果店</h1>") && page.contains("JLT.goodsdetail('6')"));
		((IBrower.JsBridge) shadowOf(web(shop)).getJavascriptInterface("JLT")).goodsdetail("6");
		Intent goods = started(shop);
		assertEquals(GoodsDetail.class.getName(), goods.getComponent().getClassName());
		assertEquals("6", goods.getStringExtra("goods_id"));
	}

	@Test
	public void everyPageCodeInUseLoadsAPageOfTheServer() throws Exception {
		login("13800000001", "123456");
		OrderRecord notice = new OrderRecord();
		notice.setId("7");
		notice.setStatus(2);
		// codes and shows are parallel arrays, each page code paired with text its page must
		// contain; code 0 (a notice) takes the OrderRecord, every other code takes the settings of
		// shop "1".
		int[] codes = {0, 2, 3, 15, 16, 25, 26, 31, 33, 34, 36, 38, 39, 46, 69, 73, 74};
		String[] shows = {"系统维护通知", "我的投诉", "4008001234", "货款记录", "店铺二维码：老街烩面馆", "使用帮助", "转让说明",
				"店铺认证说明", "常见问题", "老街烩面馆", "交易记录", "线上余额记录", "线下余额记录", "王建国", "YH100001", "分润记录",
				"代理收益记录"};
		for (int i = 0; i < codes.length; i++) {
			IBrower screen = open(IBrower.class, new Intent().putExtra(IBrower.class.getSimpleName(), codes[i])
					.putExtra(OrderDetail.class.getSimpleName(), codes[i] == 0 ? notice : new Settings("1")));
			String page = get(url(web(screen)));
			// The message begins with the code, so a failure names the page that lacked its text.
			assertTrue(codes[i] + page, page.contains(shows[i]));
		}
		// A shop's record page lists that shop's records only.
		IBrower other = open(IBrower.class, new Intent().putExtra(IBrower.class.getSimpleName(), 15)
				.putExtra(OrderDetail.class.getSimpleName(), new Settings("2")));
		// The same record page for shop "2" shows the no-data text, so the page is filtered by the
		// shop id passed in.
		assertTrue(get(url(web(other))).contains("暂无数据"));
	}

	@Test
	public void theServicePagesBridgeDialsGoesBackOpensPagesAndToasts() throws Exception {
		Main main = open(Main.class);
		// The service page is reached from the "me" tab; settle() lets the tab's views load before
		// its button is clicked.
		main.findViewById(R.id.tab_me).performClick();
		settle();
		main.findViewById(R.id.index4_2).performClick();
		IBrower service = next(main, IBrower.class);
		WebView web = web(service);
		assertTrue(get(url(web)).contains("JLT.CallTel('4008001234')"));
		// The page's link to the dial method is checked, then each bridge method is called
		// directly.
		IBrower.JsBridge jlt = (IBrower.JsBridge) shadowOf(web).getJavascriptInterface("JLT");

		jlt.CallTel("4008001234");
		Intent call = started(service);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());

		// A link on the app's own server loads in place, while an outside link leaves the
		// WebView's URL unchanged and is sent out as a view intent instead.
		String shop = server.baseUrl() + "html/page/yh_sp_info_1_0.html?id=1";
		jlt.openWeb(shop);
		assertEquals(shop, url(web));
		jlt.openWeb("http://www.shop.example/");
		assertEquals(shop, url(web));
		assertEquals("http://www.shop.example/", started(service).getDataString());
		// Two history entries are pushed so the refresh can be seen to reload the newest one, the
		// one with &from=link, and not the first.
		shadowOf(web).pushEntryToHistory(shop);
		shadowOf(web).pushEntryToHistory(shop + "&from=link");
		service.onHeaderRefresh(null);
		assertEquals(shop + "&from=link", url(web));

		jlt.onMessageReceived("投诉已提交");
		assertEquals("投诉已提交", toast());
		// With an earlier history entry the first ReturnBack only goes back in the WebView and the
		// screen stays; after that single goBack the shadow has no earlier entry, so the second
		// call finishes the screen.
		jlt.ReturnBack();
		assertFalse(service.isFinishing());
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		jlt.ReturnBack();
		assertTrue(service.isFinishing());
	}

	@Test
	public void theMessageCentreOpensNoticesAdsMessagesAndConversations() {
		MyMessage centre = messageCentre();
		int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
		// buttons and screens are parallel; the first two buttons open the same Notice screen,
		// told apart by the index extra.
		Class<?>[] screens = {Notice.class, Notice.class, InfoList.class, ConversationList.class};
		for (int i = 0; i < buttons.length; i++) {
			centre.findViewById(buttons[i]).performClick();
			Intent intent = started(centre);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Only the Notice entries carry index: i = 0 gives 2 (notices) and i = 1 gives 1
			// (ads).
			if (i < 2)
				assertEquals(2 - i, intent.getIntExtra("index", 0));
		}
	}

	@Test
	public void noticesPageOnAndATapOpensTheNoticeGoodsOrShopByItsType() throws Exception {
		MyMessage centre = messageCentre();
		centre.findViewById(R.id.button1).performClick();
		Notice notices = next(centre, Notice.class);
		ListView list = list(notices, R.id.listView);
		// The first page gives the adapter 12 positions and the footer tap brings it to 14; the
		// footer then hides, so no further page is offered.
		waitUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals("系统维护通知", text(list, 1, R.id.textView2));
		footer(list).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 14);
		assertEquals("平台上线公告", text(list, 12, R.id.textView2));
		assertEquals(View.GONE, footer(list).getVisibility());

		// The row's type picks the target: row 1 opens a notice page (its intent is opened to
		// check title and body), row 2 a goods page by goods_id, row 4 the shop page with code 34
		// and shop "3".
		list.performItemClick(null, 1, 0);
		IBrower page = open(IBrower.class, started(notices));
		assertEquals("公告详情", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertTrue(get(url(web(page))).contains("11月30日凌晨2点至4点系统维护"));
		list.performItemClick(null, 2, 0);
		assertEquals("2", started(notices).getStringExtra("goods_id"));
		list.performItemClick(null, 4, 0);
		Intent shop = started(notices);
		assertEquals(34, shop.getIntExtra(IBrower.class.getSimpleName(), 0));
		assertEquals("3", ((Settings) shop.getSerializableExtra(OrderDetail.class.getSimpleName())).getId());

		centre.findViewById(R.id.button2).performClick();
		Notice ads = next(centre, Notice.class);
		ListView adList = list(ads, R.id.listView);
		// The ad list has 5 positions; its rows open goods "20" and shop "5" the same way.
		waitUntil(() -> adList.getAdapter().getCount() == 5);
		adList.performItemClick(null, 1, 0);
		assertEquals("20", started(ads).getStringExtra("goods_id"));
		adList.performItemClick(null, 2, 0);
		assertEquals("5", ((Settings) started(ads).getSerializableExtra(OrderDetail.class.getSimpleName())).getId());
	}

	@Test
	public void anEmptyNoticeListSaysSoAndAFailedOneSaysItFailed() throws Exception {
		// Removes every adv element of kind 2 from the shared server data before the screen asks
		// for it; the loop runs backwards because the NodeList is live and shrinks as nodes go.
		NodeList advs = serverData().getElementsByTagName("adv");
		for (int i = advs.getLength() - 1; i >= 0; i--)
			if (((Element) advs.item(i)).getAttribute("kind").equals("2"))
				advs.item(i).getParentNode().removeChild(advs.item(i));
		MyMessage centre = messageCentre();
		centre.findViewById(R.id.button1).performClick();
		Notice notices = next(centre, Notice.class);
		TextView hint = emptyHint(notices);
		waitUntil(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals("暂无数据", hint.getText().toString());
		assertEquals(View.GONE, footer(list(notices, R.id.listView)).getVisibility());

		// With the server stopped the ad request fails, so the hint shows the retry text and a
		// network toast appears.
		server.stop();
		centre.findViewById(R.id.button2).performClick();
		Notice ads = next(centre, Notice.class);
		TextView failed = emptyHint(ads);
		waitUntil(() -> failed.getVisibility() == View.VISIBLE);
		assertEquals("加载失败，下拉重试", failed.getText().toString());
		assertEquals("网络不可用，请检查网络", toast());
	}

	@Test
	public void aForwardedNoticeShowsItsPageAndASwipeMovesThroughTheList() throws Exception {
		// Fetches the kind-2 notice list with the same request the app uses and hands it, with
		// position 1, inside a ForwardedExtra so Main forwards to NoticeDetail.
		UserProfile query = new UserProfile();
		query.setType("2");
		AdvList request = new AdvList(query);
		request.execute();
		ArrayList<OrderRecord> list = request.getNotList();
		Main main = open(Main.class, new Intent().putExtra(ForwardedExtra.class.getName(),
				new ForwardedExtra(NoticeDetail.class.getName()).putExtra(OrderRecord.class.getName(), list)
						.putExtra(NoticeDetail.class.getName(), 1)));
		NoticeDetail detail = next(main, NoticeDetail.class);
		// The WebView is child 0 of the parent container and has no id lookup of its own here.
		WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.parent)).getChildAt(0);
		assertTrue(get(url(web)).contains("<h1>年货节活动开启</h1>"));
		// A left swipe (600 → 100) moves to another notice, and three right swipes move the other
		// way; each position is checked by the adv_id at the end of the URL.
		swipe(detail, 600, 100);
		assertTrue(url(web).endsWith("adv_id=9"));
		for (int i = 0; i < 3; i++)
			swipe(detail, 100, 600);
		assertTrue(url(web).endsWith("adv_id=16"));
		((NoticeDetail.JsBridge) shadowOf(web).getJavascriptInterface("JLT")).CallTel("4008001234");
		assertEquals(Intent.ACTION_DIAL, started(detail).getAction());
	}

	@Test
	public void pushMessagesAreKeptNotifiedWhileAllowedListedAndCleared() throws Exception {
		login("13800000001", "123456");
		MyMessage centre = messageCentre();
		// Opening the centre after login registers the push client id with the server; the test
		// polls the user's cid attribute until it is set and then compares it with the client id.
		waitUntil(() -> !serverUser("13800000001").getAttribute("cid").isEmpty());
		assertEquals(PushManager.getInstance().getClientid(centre), serverUser("13800000001").getAttribute("cid"));

		// deliver hands a JSON payload to the app as raw bytes; an allowed message becomes a
		// notification whose tap goes through Launcher with a ForwardedExtra that leads to
		// InfoList.
		PushManager.getInstance().deliver("{\"title\":\"订单已发货\",\"content\":\"您的订单已由商家发出\"}".getBytes(UTF_8));
		NotificationManager notices = (NotificationManager) centre.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notices).getAllNotifications().size());
		Notification shown = shadowOf(notices).getAllNotifications().get(0);
		assertEquals("订单已发货", shadowOf(shown).getContentTitle());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(Launcher.class.getName(), tap.getComponent().getClassName());
		assertEquals(InfoList.class.getName(), ((ForwardedExtra) tap.getSerializableExtra(ForwardedExtra.class.getName()))
				.getIntent(centre).getComponent().getClassName());

		// With the default settings the first notification's channel carries a sound.
		assertNotNull(notices.getNotificationChannel(shown.getChannelId()).getSound());

		MessageSet settings = open(MessageSet.class);
		// After toggles 1 and 2 the next notification is on a channel with no sound and no
		// vibration; it is told apart from the first by identity.
		settings.findViewById(R.id.toggleButton1).performClick();
		settings.findViewById(R.id.toggleButton2).performClick();
		PushManager.getInstance().deliver("{\"title\":\"优惠券到账\",\"content\":\"新人券已到账\"}".getBytes(UTF_8));
		assertEquals(2, shadowOf(notices).getAllNotifications().size());
		for (Notification quiet : shadowOf(notices).getAllNotifications())
			if (quiet != shown) {
				assertNull(notices.getNotificationChannel(quiet.getChannelId()).getSound());
				assertFalse(notices.getNotificationChannel(quiet.getChannelId()).shouldVibrate());
			}

		// Toggle 0 stops notifications: the third delivery adds none and the count stays 2, yet
		// the message is still stored, as it heads the info list at row 1 among 5 positions.
		settings.findViewById(R.id.toggleButton0).performClick();
		PushManager.getInstance().deliver("{\"title\":\"积分到账\",\"content\":\"签到积分已到账\"}".getBytes(UTF_8));
		assertEquals(2, shadowOf(notices).getAllNotifications().size());

		centre.findViewById(R.id.button3).performClick();
		InfoList info = next(centre, InfoList.class);
		ListView list = list(info, R.id.pull);
		waitUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals("积分到账", text(list, 1, org.cj.R.id.textView1));
		assertEquals("您的订单已由商家发出", text(list, 3, R.id.textView2));

		shadowOf(info).clickMenuItem(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void chatSignsInWithTheUserAndATappedConversationOpensWithTheSendersNickname() throws Exception {
		open(Main.class);
		// No chat user is signed in before login; after login and opening the centre, the chat
		// user is the IM id the server gives that account.
		assertNull(EMChatManager.getInstance().getCurrentUser());
		login("13800000002", "123456");
		MyMessage centre = messageCentre();
		assertEquals("im100002", EMChatManager.getInstance().getCurrentUser());
		EMMessage hello = EMMessage.createReceiveMessage("您好，有什么可以帮您？", "im100001");
		// The sender's nickname travels as a message attribute; the conversation list and the chat
		// title show it instead of the sender id, and the chat's first item puts it before the
		// text.
		hello.setAttribute("hhr_nick", "王建国");
		EMChatManager.getInstance().importMessage(hello);

		centre.findViewById(R.id.button4).performClick();
		ConversationList conversations = next(centre, ConversationList.class);
		ListView list = listIn(conversations.findViewById(R.id.container));
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Chat chat = next(conversations, Chat.class);
		assertEquals("王建国", ((TextView) chat.findViewById(R.id.title)).getText().toString());
		assertEquals("王建国：您好，有什么可以帮您？", listIn(chat.findViewById(R.id.container)).getAdapter().getItem(0));
	}

	@Test
	public void theGoodsPagesBridgeShowsImagesDialsClosesAndOpensTheShopsChatOnceSignedIn() throws Exception {
		login("13800000001", "123456");
		GoodsDetail detail = next(open(Main.class, new Intent().putExtra("goods_id", "2")), GoodsDetail.class);
		waitUntil(() -> detail.getGoods().getName() != null);
		settle();
		// The goods page registers its bridge under the name "ANY".
		JsBridge any = (JsBridge) shadowOf((WebView) detail.findViewById(org.cj.R.id.webview)).getJavascriptInterface("ANY");
		// The empty URL is dropped and the index follows it: [a, "", b] with index 2 becomes [a,
		// b] with index 1.
		any.ShowImgs(new String[]{"http://img/a.png", "", "http://img/b.png"}, 2);
		Intent images = started(detail);
		assertEquals(ImagePagerActivity.class.getName(), images.getComponent().getClassName());
		assertEquals(Arrays.asList("http://img/a.png", "http://img/b.png"), images.getStringArrayListExtra("image_urls"));
		assertEquals(1, images.getIntExtra("image_index", -1));
		any.CallTel("4008001234");
		assertEquals(Intent.ACTION_DIAL, started(detail).getAction());

		// With a signed-in user, callService opens a chat titled with the shop name given.
		any.callService("SP10008", "万家福超市");
		Chat chat = next(detail, Chat.class);
		assertEquals("万家福超市", ((TextView) chat.findViewById(R.id.title)).getText().toString());
		// A second GoodsDetail is open when ReturnBack is called on the first page's bridge, and
		// only the bridge's own screen finishes.
		GoodsDetail other = open(GoodsDetail.class, new Intent().putExtra("goods_id", "3"));
		waitUntil(() -> other.getGoods().getName() != null);
		settle();
		any.ReturnBack();
		assertTrue(detail.isFinishing());
		assertFalse(other.isFinishing());
	}

	@Test
	public void aPageScreenGivenAnotherShopLoadsThatShop() {
		// setup() runs the full start lifecycle for shop "1"; newIntent then carries shop "2" with
		// the same code, and the reloaded URL must hold the new id.
		ActivityController<IBrower> page = Robolectric.buildActivity(IBrower.class, new Intent()
				.putExtra(IBrower.class.getSimpleName(), 34).putExtra(OrderDetail.class.getSimpleName(), new Settings("1"))).setup();
		page.newIntent(new Intent().putExtra(IBrower.class.getSimpleName(), 34)
				.putExtra(OrderDetail.class.getSimpleName(), new Settings("2")));
		assertTrue(url(web(page.get())), url(web(page.get())).contains("?id=2&"));
	}
}

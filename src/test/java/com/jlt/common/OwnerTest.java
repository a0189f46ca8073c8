/*
 * Robolectric UI tests that drive the shop screens reached from the wealth tab of Main, from
 * applying for a shop to editing, transferring and exchanging its balance. Small static helpers
 * find views by walking the view tree, read the latest dialog and toast through Robolectric
 * shadows, and deliver results of activities started for a result, which Robolectric does not
 * route back on its own. Each test logs in, opens the tab, taps through the screens and asserts on
 * the displayed text. Stored state is then checked by running request classes such as SpDetail
 * directly. Network work finishes asynchronously, so most steps poll a condition with waitUntil
 * before asserting.
 */
package com.jlt.common;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.MyApplication;
import app.fragment.BaseFragment;

import com.api.request.OpenInfoRequest;
import com.api.request.SpAccountInfo;
import com.api.request.SpDetail;
import com.model.Cart;
import com.model.PoiInfo;
import com.model.Settings;
import com.model.UserInfoBase;
import com.ui.activity.BaseActivity;
import com.ui.activity.IBrower;
import com.ui.activity.Login;
import com.ui.activity.Main;
import com.ui.activity.shop.BusinessClass;
import com.ui.activity.wealth.OpenExplain;
import com.ui.activity.wealth.OpenSAA;
import com.ui.activity.wealth.OpenSAAInfo;
import com.ui.activity.wealth.SAAManager;
import com.ui.activity.wealth.ShopAgentAreaAddress;
import com.ui.activity.wealth.Transfer;
import com.ui.activity.wealth.Shop_AccountManager;
import com.ui.activity.wealth.exchange.Tx;
import com.ui.activity.wealth.shop.ShopInfo;
import com.ui.fragment.WealthFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

import util.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The asserted names, amounts and statuses depend on the accounts and shops held by the test
 * server, so they must change together with that data.
 */
public class OwnerTest extends TestBase {

	/**
	 * settle runs after the click so the tab's fragments are attached before card looks them up.
	 */
	Main wealthTab() {
		Main main = open(Main.class);
		main.findViewById(R.id.tab_wealth).performClick();
		settle();
		return main;
	}

	/** The card of the shop at this position, once its details have arrived. */
	View card(Main main, int position) {
		// Only child fragments of WealthFragment are cards. A card is matched by its "position"
		// argument and skipped while it has no view. The wait lasts until the balance label stops
		// ending in "null", which it does until the shop's details have arrived. An AssertionError
		// ends the test when no card matches, rather than returning null.
		for (Fragment tab : main.getSupportFragmentManager().getFragments())
			if (tab instanceof WealthFragment)
				for (Fragment card : tab.getChildFragmentManager().getFragments())
					if (card.getArguments().getInt("position") == position && card.getView() != null) {
						waitUntil(() -> !text(card.getView(), R.id.button1_1).endsWith("null"));
						return card.getView();
					}
		throw new AssertionError("no card " + position);
	}

	/**
	 * The cast assumes the id names a TextView inside v.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Depth-first, pre-order search that can return v itself and returns the first match, or null
	 * when none exists. The ViewGroup check sits in the loop condition, so a leaf view ends the
	 * loop at once.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Any dialog shown after the expected one replaces it here, so callers must act before another
	 * dialog appears.
	 */
	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String dialogText() {
		return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
	}

	static void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Types into the input dialog that is showing, confirms it and waits for the message that follows. */
	void input(String value) {
		// The toast count is read before confirming, so the wait ends only on a toast raised by
		// this input, whether it reports success or a validation error.
		int toasts = ShadowToast.shownToastCount();
		find(dialog().getWindow().getDecorView(), EditText.class).setText(value);
		ok();
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
	}

	/** The view, once the screen shows it. */
	View shown(Activity screen, int id) {
		// The second lookup runs only after the wait has seen the view, so it returns the same
		// view.
		waitUntil(() -> screen.findViewById(id) != null);
		return screen.findViewById(id);
	}

	/**
	 * Returns -1 when the intent carries no page extra, which makes a missing extra fail the
	 * equality checks.
	 */
	static int page(Intent intent) {
		return intent.getIntExtra(IBrower.class.getSimpleName(), -1);
	}

	/**
	 * Runs the request on the test thread and returns the shop as stored, independent of what any
	 * screen shows.
	 */
	Settings shop(String id) throws Exception {
		SpDetail detail = new SpDetail(id);
		detail.execute();
		return detail.getShop();
	}

	/** Hands the finished screen's result back to the screen that started it for one. */
	static void returnResult(Activity from, Activity child) {
		// Started-for-result requests are popped until one targets the child's class; entries
		// without a component, such as implicit intents, are skipped. Idling the main looper
		// afterwards runs the work that onActivityResult posts.
		ShadowActivity.IntentForResult request;
		do
			request = shadowOf(from).getNextStartedActivityForResult();
		while (request.intent.getComponent() == null
				|| !request.intent.getComponent().getClassName().equals(child.getClass().getName()));
		shadowOf(from).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the first class of the first business class. */
	void pickClass(Activity from) {
		// The list is looked up again after the first tap and settle, because the second tap must
		// land on the second-level list now shown.
		BusinessClass classes = next(from, BusinessClass.class);
		waitUntil(() -> find(classes.getWindow().getDecorView(), ListView.class) != null);
		ListView list = find(classes.getWindow().getDecorView(), ListView.class);
		assertEquals("餐饮美食", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		shadowOf(list).performItemClick(0);
		settle();
		shadowOf(find(classes.getWindow().getDecorView(), ListView.class)).performItemClick(0);
		returnResult(from, classes);
	}

	/** Picks 河南省 开封市 龙亭区 in the area picker: Main fetched the areas, so one tap opens it. */
	void pickArea(Activity screen) {
		// The area cache file is awaited first; Main writes it after fetching the areas. The
		// province, city and county indices 0, 1 and 0 produce the area named in the doc comment,
		// which later tests assert as concatenated text.
		waitUntil(() -> new File(Config.cachePath + "dq_v").exists());
		settle();
		screen.findViewById(R.id.area_layout).performClick();
		shadowOf((ListView) dialog().findViewById(R.id.util_province)).performItemClick(0);
		shadowOf((ListView) dialog().findViewById(R.id.util_city)).performItemClick(1);
		shadowOf((ListView) dialog().findViewById(R.id.util_county)).performItemClick(0);
	}

	/** Takes a picture with the camera: the run writes it where the screen asked for it. */
	void takePhoto(BaseActivity screen) throws Exception {
		// Storage permission is granted before tapping the camera choice in the picker dialog, so
		// the screen starts the camera instead of asking for permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowDialog.getLatestDialog().findViewById(R.id.button1_1).performClick();
		handPicture(screen);
	}

	void handPicture(BaseActivity screen) throws Exception {
		// The next plain start is consumed first, then the for-result request is taken. A 64x64
		// JPEG at quality 90 is written to the screen's imagePath before RESULT_OK is delivered
		// with no data. The file must exist by then, because the screen reads the picture from
		// that path.
		shadowOf(screen).getNextStartedActivity();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		try (FileOutputStream out = new FileOutputStream(screen.imagePath)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
		settle();
	}

	ShopInfo shopInfo(Main main, int position) {
		card(main, position).findViewById(R.id.button1).performClick();
		// loaded is applied so callers see fetched details rather than the shop passed in the
		// intent.
		return loaded(next(main, ShopInfo.class));
	}

	/** The profile screen, once the shop's details have arrived. */
	ShopInfo loaded(ShopInfo info) {
		// The check compares references: a different object in the screen's "shop" field means the
		// fetched shop has replaced the one from the intent.
		Object passed = info.getIntent().getSerializableExtra(Settings.class.getName());
		waitUntil(() -> field(info, "shop") != passed);
		return info;
	}

	@Test
	public void applyingForAShopAndCompletingTheApplication() throws Exception {
		// This account starts without a shop, so the wealth tab shows the open entry.
		login("13800000003", "123456");
		Main main = wealthTab();
		main.findViewById(R.id.open).findViewById(R.id.button1).performClick();
		OpenExplain explain = next(main, OpenExplain.class);
		explain.findViewById(R.id.button).performClick();
		// An empty name is rejected with a toast before the next screen opens.
		assertEquals("请输入名称", toast());
		((EditText) explain.findViewById(R.id.editText1)).setText("新开小店");
		explain.findViewById(R.id.button).performClick();
		OpenSAA open = next(explain, OpenSAA.class);
		settle();
		// The shop is already created when OpenExplain moves on, because card 0 shows its name and
		// unverified status.
		assertEquals("新开小店", text(card(main, 0), R.id.textView1));
		assertEquals("未认证", text(card(main, 0), R.id.textView2));
		assertEquals(View.VISIBLE, open.findViewById(R.id.textViewTip).getVisibility());

		EditText name = (EditText) open.findViewById(R.id.editText1);
		// Clearing the name shows the form checks the name before the business class.
		name.setText("");
		open.findViewById(R.id.button1).performClick();
		assertEquals("请输入名称", toast());
		name.setText("新开小店二号");
		open.findViewById(R.id.button1).performClick();
		assertEquals("请选择主营类目", toast());
		open.findViewById(R.id.class_layout).performClick();
		pickClass(open);
		assertEquals("中餐", text(open, R.id.textView1_0));
		pickArea(open);
		assertEquals("河南省开封市龙亭区", text(open, R.id.textView0_1));
		open.findViewById(R.id.imageView1).performClick();
		takePhoto(open);
		// Submitting waits until the avatar upload has set a URL on the screen's shopInfo.
		waitUntil(() -> ((UserInfoBase) field(open, "shopInfo")).getAvatarUrl() != null);
		open.findViewById(R.id.button1).performClick();
		OpenSAAInfo info = next(open, OpenSAAInfo.class);
		waitUntil(() -> text(info, R.id.textView1).length() > 0);
		assertEquals(View.GONE, open.findViewById(R.id.button1).getVisibility());
		assertEquals("审核中", text(info, R.id.textView0));
		assertEquals("新开小店二号", text(info, R.id.textView1));
		assertEquals("中餐", text(info, R.id.textView2));
		assertEquals("河南省开封市龙亭区", text(info, R.id.textView3));
		// The new shop's id is the first item of the Cart held by MyApplication. The server record
		// must show the stored status and an uploaded image path.
		Settings stored = shop(((Cart) MyApplication.getInstance().get(Cart.class.getName())).getItems().get(0).getId());
		assertEquals("3", stored.getAuthStatus());
		assertTrue(stored.getImage1().contains("/img/u"));
	}

	@Test
	public void qualificationInfoShowsTheApplicationAndGoesOnWithIt() throws Exception {
		login("13800000001", "123456");
		// Card 1 is the account's unverified shop.
		ShopInfo shopInfo = shopInfo(wealthTab(), 1);
		shopInfo.findViewById(R.id.button4).performClick();
		OpenSAAInfo info = next(shopInfo, OpenSAAInfo.class);
		waitUntil(() -> text(info, R.id.textView1).length() > 0);
		assertEquals("未认证", text(info, R.id.textView0));
		assertEquals("鲜果时光水果店", text(info, R.id.textView1));
		assertEquals("便利店", text(info, R.id.textView2));
		assertEquals("河南省郑州市中原区", text(info, R.id.textView3));
		info.onBackPressed();
		// Leaving the screen returns RESULT_OK with the shop, under the UserInfoBase key.
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertEquals("2", ((Settings) shadowOf(info).getResultIntent().getSerializableExtra(UserInfoBase.class.getName())).getId());

		// Reopening with the same intent shows button1 once loaded. It leads to OpenSAA prefilled
		// with the shop name.
		OpenSAAInfo again = open(OpenSAAInfo.class, info.getIntent());
		waitUntil(() -> again.findViewById(R.id.button1).getVisibility() == View.VISIBLE);
		again.findViewById(R.id.button1).performClick();
		assertEquals("鲜果时光水果店", ((EditText) next(again, OpenSAA.class).findViewById(R.id.editText1)).getText().toString());
	}

	@Test
	public void shopProfileEditsAreSavedAndShowAfterReopening() throws Exception {
		login("13800000001", "123456");
		Main main = wealthTab();
		ShopInfo info = shopInfo(main, 1);
		info.findViewById(R.id.button2).performClick();
		// Each input waits for its toast, so the following asserts read the response to that edit.
		input("鲜果时光");
		assertEquals("修改成功", toast());
		info.findViewById(R.id.button5).performClick();
		input("新鲜每一天");
		// Reopening the dialog shows the saved value prefilled. It is dismissed without sending.
		info.findViewById(R.id.button5).performClick();
		assertEquals("新鲜每一天", find(dialog().getWindow().getDecorView(), EditText.class).getText().toString());
		dialog().dismiss();
		info.findViewById(R.id.button12).performClick();
		input("");
		assertEquals("客服电话不能为空", toast());
		info.findViewById(R.id.button12).performClick();
		input("0371-61234567");
		info.findViewById(R.id.button13).performClick();
		input("guo@shop");
		assertEquals("请输入正确的邮箱", toast());
		info.findViewById(R.id.button13).performClick();
		input("guo@shop.cn");
		info.findViewById(R.id.button10).performClick();
		// One baseline covers the class pick and the two pictures: the class pick must raise at
		// least one new toast, and the pictures at least one more.
		int toasts = ShadowToast.shownToastCount();
		pickClass(info);
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		info.findViewById(R.id.button1).performClick();
		takePhoto(info);
		handPicture(info);
		waitUntil(() -> ShadowToast.shownToastCount() > toasts + 1);
		// The logo upload is confirmed on the server record, not on the screen.
		assertTrue(shop("2").getLogoUrl().contains("/img/u"));

		info.onBackPressed();
		// The screen reports a result code of its own rather than RESULT_OK when closed after
		// edits.
		assertEquals(10, shadowOf(info).getResultCode());
		// loaded waits for a fresh fetch, so the texts checked below come from the server.
		info = loaded(open(ShopInfo.class, info.getIntent()));
		assertEquals("鲜果时光", text(info, R.id.textView4));
		assertEquals("新鲜每一天", text(info, R.id.textView4_1_1));
		assertEquals("0371-61234567", text(info, R.id.textView9));
		assertEquals("guo@shop.cn", text(info, R.id.textView10));
		assertEquals("中餐", text(info, R.id.textView7));
	}

	@Test
	public void nameAndClassStayWhileUnderReviewOrCertified() throws Exception {
		login("13800000001", "123456");
		Main main = wealthTab();
		// Card 0 is certified; name and class edits are refused with a dialog.
		ShopInfo certified = shopInfo(main, 0);
		certified.findViewById(R.id.button2).performClick();
		assertEquals("店铺已认证，资料不能修改", dialogText());
		certified.findViewById(R.id.button10).performClick();
		assertEquals("店铺已认证，资料不能修改", dialogText());

		Settings shop = shop("2");
		shop.setOpenId("2");
		// The request puts shop 2 under review through the API directly, without any screen.
		new OpenInfoRequest(shop, "2", "11").execute();
		ShopInfo review = shopInfo(main, 1);
		review.findViewById(R.id.button2).performClick();
		assertEquals("店铺资料审核中，暂不能修改", dialogText());
		review.findViewById(R.id.button9).performClick();
		assertEquals("店铺认证审核中，暂不能转让", dialogText());
		// The refused edits left the stored name unchanged.
		assertEquals("鲜果时光水果店", shop("2").getName());
	}

	@Test
	public void shopAddressIsPickedAndShown() throws Exception {
		login("13800000001", "123456");
		ShopInfo info = shopInfo(wealthTab(), 0);
		info.findViewById(R.id.button11).performClick();
		// The address screen opens showing the shop's current area.
		ShopAgentAreaAddress address = next(info, ShopAgentAreaAddress.class);
		assertEquals("河南省郑州市金水区", text(address, R.id.textView1));
		pickArea(address);
		((EditText) address.findViewById(R.id.editText1)).setText("人民路1号");
		address.findViewById(R.id.button1).performClick();
		returnResult(info, address);
		// The city label updates only after the returned result has been saved, so the test waits
		// for it before reading the server record.
		waitUntil(() -> text(info, R.id.textView8).equals("开封市"));
		PoiInfo saved = shop("1").getLocation();
		assertEquals("河南省开封市龙亭区人民路1号", saved.getProvince() + saved.getCity() + saved.getCounty() + saved.getAddress());
	}

	@Test
	public void transferIsCancelledAskedForAndShownInEachState() throws Exception {
		login("13800000001", "123456");
		Main main = wealthTab();
		ShopInfo info = shopInfo(main, 1);
		info.findViewById(R.id.button9).performClick();
		// An unverified shop asks for certification first; confirming opens OpenSAAInfo.
		assertEquals("店铺还未认证，转让前需先认证，现在去认证吗？", dialogText());
		ok();
		next(info, OpenSAAInfo.class);

		info = shopInfo(main, 0);
		info.findViewById(R.id.button9).performClick();
		// Shop 0 holds a rejected transfer, so the reject reason shows first.
		Transfer transfer = next(info, Transfer.class);
		shown(transfer, R.id.reject_textView);
		assertEquals("驳回原因：受让会员尚未绑定银行卡", text(transfer, R.id.reject_textView));
		transfer.findViewById(R.id.button1).performClick();
		assertEquals("王建国", ((TextView) shown(transfer, R.id.textView1)).getText().toString());
		// A second screen opened with the same intent shows the same state, proving it was loaded,
		// not just held in memory.
		Transfer again = open(Transfer.class, transfer.getIntent());
		assertEquals("13800000001", ((TextView) shown(again, R.id.textView2)).getText().toString());

		transfer.findViewById(R.id.button1).performClick();
		shown(transfer, R.id.editText2);
		View submit = transfer.findViewById(R.id.button1);
		submit.performClick();
		// Validation runs in order: code, password, member phone, member lookup, agreement. Each
		// field is filled only after its toast.
		assertEquals("请输入正确的验证码", toast());
		transfer.findViewById(R.id.button).performClick();
		// The server records the code it sent, and the test reads it back.
		waitUntil(() -> server.sentCode("13800000001", "0") != null);
		((EditText) transfer.findViewById(R.id.editText2)).setText(server.sentCode("13800000001", "0"));
		submit.performClick();
		assertEquals("请输入密码", toast());
		((EditText) transfer.findViewById(R.id.editText3)).setText("123456");
		submit.performClick();
		assertEquals("请输入会员手机号", toast());
		((EditText) transfer.findViewById(R.id.editText4)).setText("13800000002");
		// Submitting waits for the member lookup to fill in the member's name.
		waitUntil(() -> text(transfer, R.id.textView).equals("李晓梅"));
		submit.performClick();
		assertEquals("请阅读并同意转让协议", toast());
		((CheckBox) transfer.findViewById(R.id.agree_state)).setChecked(true);
		submit.performClick();
		assertEquals(View.VISIBLE, shown(transfer, R.id.transfering_layout).getVisibility());
		assertEquals("李晓梅", text(transfer, R.id.textView2_1));
		// A fresh screen shows the transfer in progress, with no reject layout.
		Transfer third = open(Transfer.class, transfer.getIntent());
		assertEquals("13800000002", ((TextView) shown(third, R.id.textView2_2)).getText().toString());
		assertEquals(View.GONE, third.findViewById(R.id.rejectLayout).getVisibility());
	}

	@Test
	public void aTransferGoesToNoMemberWhenTheLastLookupFailed() throws Exception {
		login("13800000001", "123456");
		ShopInfo info = shopInfo(wealthTab(), 0);
		info.findViewById(R.id.button9).performClick();
		Transfer transfer = next(info, Transfer.class);
		shown(transfer, R.id.reject_textView);
		transfer.findViewById(R.id.button1).performClick();
		shown(transfer, R.id.textView1);
		transfer.findViewById(R.id.button1).performClick();
		EditText member = (EditText) shown(transfer, R.id.editText4);
		// The "pending" request list of the fragment in the container is read by reflection; once
		// it is empty, the lookup for the latest number has finished.
		Field requests = BaseFragment.class.getDeclaredField("pending");
		requests.setAccessible(true);
		List<?> pending = (List<?>) requests.get(transfer.getSupportFragmentManager().findFragmentById(R.id.container));
		// A number one digit short is entered first, and its request must finish before the valid
		// number.
		member.setText("1380000000");
		waitUntil(pending::isEmpty);
		member.setText("13800000002");
		waitUntil(() -> pending.isEmpty() && text(transfer, R.id.textView).equals("李晓梅"));
		// With the server stopped, the lookup for the third number fails after a successful one.
		server.stop();
		member.setText("13800000003");
		waitUntil(pending::isEmpty);
		// After the restart, the test logs in again before sending a code.
		startServer();
		login("13800000001", "123456");
		transfer.findViewById(R.id.button).performClick();
		waitUntil(() -> server.sentCode("13800000001", "0") != null && transfer.getString(R.string.CODE_SEND_U_PHONE).equals(toast()));
		((EditText) transfer.findViewById(R.id.editText2)).setText(server.sentCode("13800000001", "0"));
		((EditText) transfer.findViewById(R.id.editText3)).setText("123456");
		((CheckBox) transfer.findViewById(R.id.agree_state)).setChecked(true);
		int toasts = ShadowToast.shownToastCount();
		transfer.findViewById(R.id.button1).performClick();
		// The wait ends on either a toast or the transferring layout, so a transfer that goes
		// through fails the assert instead of timing out.
		waitUntil(() -> ShadowToast.shownToastCount() > toasts || transfer.findViewById(R.id.transfering_layout) != null);
		// The failed lookup cleared the member found earlier, so submitting asks for the member
		// phone again.
		assertEquals("请输入会员手机号", toast());
	}

	static Object field(Object o, String name) {
		try {
			// A Class argument reads a static field. Only fields declared on that exact class are
			// found, so inherited fields need their declaring class passed. Reflection failures
			// become AssertionError.
			Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void wealthTabShowsTheShopsAndOpensTheirEntries() throws Exception {
		Main main = wealthTab();
		View open = main.findViewById(R.id.open);
		// Logged out, the open entry shows and leads to Login.
		assertEquals(View.VISIBLE, open.getVisibility());
		open.findViewById(R.id.button1).performClick();
		next(main, Login.class);

		login("13800000001", "123456");
		// After login the tab must be reloaded to show the two shops and hide the open entry.
		main.reload();
		settle();
		assertEquals(View.GONE, open.getVisibility());
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager_shop);
		assertEquals(2, pager.getAdapter().getCount());
		View card = card(main, 0);
		assertEquals("老街烩面馆", text(card, R.id.textView1));
		assertEquals("已认证", text(card, R.id.textView2));
		// The balance label is filled only after card waits for details.
		assertEquals("货款余额：2350.00", text(card, R.id.button1_1));
		assertEquals("未认证", text(card(main, 1), R.id.textView2));

		card.findViewById(R.id.index1_1).performClick();
		// Each index entry starts IBrower with its own page number in the extra.
		assertEquals(34, page(shadowOf(main).getNextStartedActivity()));
		card.findViewById(R.id.index1_2).performClick();
		assertEquals(16, page(shadowOf(main).getNextStartedActivity()));
		card.findViewById(R.id.index1_3).performClick();
		// The share button starts a chooser, whose wrapped intent carries the invitation link
		// ending in the account's phone.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("yh_inviting_friends.html?tel=13800000001"));

		// a reload keeps the shop in view; a shop added shows the last one
		pager.setCurrentItem(1);
		main.sendToWealthTab(0, null);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		main.sendToWealthTab(1, null);
		assertEquals(1, pager.getCurrentItem());

		// Judging by the asserts, code 7 empties the pager and shows the open entry again, and
		// code 0 loads both shops back.
		main.sendToWealthTab(7, null);
		assertEquals(View.VISIBLE, open.getVisibility());
		assertEquals(0, pager.getAdapter().getCount());
		main.sendToWealthTab(0, null);
		settle();
		assertEquals(2, pager.getAdapter().getCount());
	}

	@Test
	public void shopAccountShowsTheBalanceAndRecords() throws Exception {
		login("13800000001", "123456");
		Main main = wealthTab();
		// Card 0's account entry opens the balance screen.
		card(main, 0).findViewById(R.id.index3_3).performClick();
		Shop_AccountManager account = next(main, Shop_AccountManager.class);
		waitUntil(() -> text(account, R.id.textView1).length() > 0);
		assertEquals("货款余额：2350.00", text(account, R.id.textView1));
		assertEquals("货款总额：18600.00", text(account, R.id.textView2));
		account.findViewById(R.id.index2).performClick();
		// The help entry opens IBrower on page 15.
		assertEquals(15, page(next(account, IBrower.class).getIntent()));
	}

	@Test
	public void accountManagerListsTheShopsAndOpensEach() throws Exception {
		login("13800000001", "123456");
		Main main = wealthTab();
		// Card 1's details are also awaited before the manager opens.
		card(main, 1);
		card(main, 0).findViewById(R.id.button0).performClick();
		SAAManager manager = next(main, SAAManager.class);
		ListView list = (ListView) manager.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		// Each list item joins the shop name and its status.
		assertEquals("鲜果时光水果店（未认证）", list.getAdapter().getItem(1));
		shadowOf(list).performItemClick(1);
		ShopInfo info = next(manager, ShopInfo.class);
		settle();
		assertEquals("鲜果时光水果店", text(info, R.id.textView4));
	}

	@Test
	public void exchangeMovesTheBalance() throws Exception {
		login("13800000001", "123456");
		Main main = wealthTab();
		card(main, 0).findViewById(R.id.index3_2).performClick();
		Tx tx = next(main, Tx.class);
		shown(tx, R.id.editText);
		// The exchangeable amount shown is the balance the server allows for exchange.
		assertEquals("2300.00", text(tx, R.id.textView));
		EditText amount = (EditText) tx.findViewById(R.id.editText);
		View submit = tx.findViewById(R.id.button1);
		// Each pair holds an entered amount and the toast it must raise, checked in order. The
		// overlong value gets the same message as an empty field.
		String[][] checks = {{"", "请输入兑换金额"}, {"0", "金额必须大于0"}, {"250", "请输入100的整数倍"},
				{"2400", "超出可兑换金额"}, {"10000000000", "请输入兑换金额"}};
		for (String[] check : checks) {
			amount.setText(check[0]);
			submit.performClick();
			assertEquals(check[1], toast());
		}
		amount.setText("200");
		submit.performClick();
		// A valid amount asks for confirmation in a dialog that shows the amount actually paid
		// out.
		assertEquals("兑换200元，实际到账198.8元，确定兑换吗？", dialogText());
		ok();
		// The screen removes the input once the exchange is done.
		waitUntil(() -> tx.findViewById(R.id.editText) == null);
		SpAccountInfo after = new SpAccountInfo(new Settings("1"));
		after.execute();
		// The server's exchangeable amount drops by the 200 exchanged, from 2300.00 to 2100.00.
		assertEquals("2100.00", after.getShop().getExchangeable());
		shadowOf(tx).clickMenuItem(0);
		assertEquals(15, page(next(tx, IBrower.class).getIntent()));
	}
}

/*
 * Exercises Main's Me tab and the screens it leads to, from the profile, nickname, sex, phone and
 * password to the QR code, favourites, footprints, shares, settings, update check and logout.
 * Everything runs under Robolectric against the test server. Tests log in through the inherited
 * login(...), tap views by id, type into editText1 to editText3, and read results from view texts,
 * toasts, started intents, the application's stored Cart, the preference store and fresh server
 * logins. The helpers read an order badge, submit a form and return its toast, wait for a list to
 * reach a row count, render one adapter row, and tell whether Glide has loaded an image.
 */
package com.jlt.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.MyApplication;

import com.api.request.GoodsInfoRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.igexin.sdk.PushManager;
import com.model.Cart;
import com.model.SearchRequest;
import com.ui.activity.IBrower;
import com.ui.activity.Login;
import com.ui.activity.Main;
import com.ui.activity.good.GoodsDetail;
import com.ui.activity.me.About;
import com.ui.activity.me.ChangeNick;
import com.ui.activity.me.ChangePassword;
import com.ui.activity.me.ChangePhone;
import com.ui.activity.me.ChangeSex;
import com.ui.activity.me.MyCollectionActivity;
import com.ui.activity.me.MyFoodActivity;
import com.ui.activity.me.MyQrcode;
import com.ui.activity.me.MyShareActivity;
import com.ui.activity.me.MyShopCollectionActivity;
import com.ui.activity.me.UsrInfo;
import com.ui.activity.me.WalletActivity;
import com.ui.activity.me.set.MessageSet;
import com.ui.activity.me.set.SystemSet;
import com.ui.activity.v132.me.AddressList;
import com.ui.activity.v132.me.OrderList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import lib.common.bean.ForwardedExtra;

import org.cj.model.OrderDetail;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import util.Config;
import util.CryptoUtil;
import util.PreferenceStore;
import v.Widget.listview.PullListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends TestBase {

	/** Main with the Me tab shown. */
	ActivityController<Main> meTab() {
		// The controller is returned rather than the activity so that tests can pause and resume
		// Main, which makes the tab refresh.
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		main.get().findViewById(R.id.tab_me).performClick();
		settle();
		return main;
	}

	String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The number on an order button's badge, "" while it shows none. */
	String badge(Activity screen, int id) {
		// Walks a fixed layout path: the entry's child 0, then that view's child 0, then child 1
		// is the badge. A hidden badge reads as "", so badges can be concatenated and compared as
		// strings.
		TextView badge = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(id)).getChildAt(0)).getChildAt(0)).getChildAt(1);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	/** Types the texts into the fields (editText1, 2, 3), taps the button and returns the toast it shows. */
	String submit(Activity screen, int button, String... texts) {
		// Only as many fields as texts are filled, and untouched fields keep their earlier text;
		// more than three texts would overrun this array.
		int[] fields = { R.id.editText1, R.id.editText2, R.id.editText3 };
		for (int i = 0; i < texts.length; i++)
			((EditText) screen.findViewById(fields[i])).setText(texts[i]);
		// Clears earlier toasts so that toast() reports the one caused by this click.
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		settle();
		return toast();
	}

	/** The list of a PullListView screen once it holds that many rows (header and footer counted). */
	ListView list(Activity screen, int count) {
		ListView list = ((PullListView) screen.findViewById(R.id.listView)).getListView();
		// Waits for an exact count, since the rows load asynchronously and the list may pass
		// through other sizes.
		waitUntil(() -> list.getCount() == count);
		return list;
	}

	/** The row's view of that id, as the list draws it. */
	String row(ListView list, int position, int id) {
		// A null convertView makes the adapter build a fresh row, so the text reflects the item's
		// current data.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Whether the view shows a picture that Glide loaded (faded in, or at once from its memory). */
	boolean loaded(ImageView view) {
		Drawable shown = view.getDrawable();
		// A fade-in wraps the result in a TransitionDrawable whose layer 1 is the new picture; a
		// picture from memory is set directly.
		return (shown instanceof TransitionDrawable ? ((TransitionDrawable) shown).getDrawable(1) : shown) instanceof GlideDrawable;
	}

	/** Taps the view and returns what it started. */
	Intent tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Returns null if the tap started nothing, and consumes the intent so that the next tap's
		// check starts clean.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void theMeTabShowsTheUserAndOpensItsEntries() throws Exception {
		Main main = meTab().get();
		assertEquals("未登录，点击登录", text(main, R.id.textView1));
		// Logged out, each of these entries routes to Login instead of its screen.
		for (int id : new int[] { R.id.button0, R.id.index1_1, R.id.index2_2, R.id.index3_3, R.id.index2_1 })
			assertEquals(Login.class.getName(), tap(main, id).getComponent().getClassName());

		login("13800000001", "123456");
		main.reload();
		// The order counts load after the user does; the three badges then read 2, 1 and 1.
		waitUntil(() -> !badge(main, R.id.index1_1).isEmpty());
		assertEquals("2 1 1", badge(main, R.id.index1_1) + " " + badge(main, R.id.index1_2) + " " + badge(main, R.id.index1_3));
		assertEquals("王建国", text(main, R.id.textView1));
		assertEquals("13800000001", text(main, R.id.textView3));
		ImageView avatar = (ImageView) main.findViewById(org.cj.R.id.imageView);
		waitUntil(() -> loaded(avatar));
		// Each row holds a view id and the expected screen, optionally followed by an int extra's
		// key and value; every row has two or four elements.
		Object[][] entries = { { R.id.button0, UsrInfo.class }, { R.id.index1_1, OrderList.class, "index", 2 },
				{ R.id.index1_4, OrderList.class, "index", 5 }, { R.id.index5, OrderList.class, "index", 1 },
				{ R.id.index2_1, WalletActivity.class }, { R.id.index2_3, IBrower.class, "IBrower", 25 },
				{ R.id.index2_4, IBrower.class, "IBrower", 2 }, { R.id.index3_1, MyCollectionActivity.class },
				{ R.id.index3_2, MyShopCollectionActivity.class }, { R.id.index3_3, MyFoodActivity.class },
				{ R.id.index3_4, AddressList.class }, { R.id.index4_1, SystemSet.class, Login.class.getName(), 1 },
				{ R.id.index4_2, IBrower.class, "IBrower", 3 }, { R.id.index4_3, IBrower.class, "IBrower", 33 },
				{ R.id.index4_4, About.class } };
		for (Object[] entry : entries) {
			Intent started = tap(main, (Integer) entry[0]);
			assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
			if (entry.length > 2)
				assertEquals(entry[3], started.getIntExtra((String) entry[2], -1));
		}
	}

	@Test
	public void theProfileShowsTheChecksAndUploadsANewAvatar() throws Exception {
		login("13800000003", "123456");
		UsrInfo info = open(UsrInfo.class);
		// Both check labels fill in asynchronously, so the code waits until neither is empty.
		waitUntil(() -> !text(info, R.id.textView8).isEmpty() && !text(info, R.id.textView7).isEmpty());
		assertEquals("未认证 未绑定", text(info, R.id.textView7) + " " + text(info, R.id.textView8));

		// Granting storage access lets the avatar flow reach the camera step.
		shadowOf(info.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		info.findViewById(R.id.button1).performClick();
		// The first button of the picker dialog chooses the camera.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1_1).performClick();
		Intent camera = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a JPEG where the camera would have saved it, then returns OK, so the screen moves
		// on to cropping the same file.
		try (FileOutputStream out = new FileOutputStream(info.imagePath)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop's 500x500 result overwrites the same path before the crop result is delivered,
		// and that result triggers the upload.
		try (FileOutputStream out = new FileOutputStream(info.imagePath)) {
			Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		waitUntil(() -> "上传成功".equals(toast()));
		String avatar = ((Cart) MyApplication.getInstance().get(Cart.class.getName())).getAvatarUrl();
		assertTrue(avatar, avatar.endsWith("/img/u1.jpg"));
		// A fresh login must return the same avatar URL, which shows that the server stored it.
		assertEquals(avatar, login("13800000003", "123456").getAvatarUrl());
	}

	@Test
	public void theNicknameAndTheSexChangeOnTheServerAndTheMeTab() throws Exception {
		login("13800000001", "123456");
		ActivityController<Main> main = meTab();
		main.get().findViewById(R.id.button0).performClick();
		UsrInfo info = next(main.get(), UsrInfo.class);
		info.findViewById(R.id.button2).performClick();
		ChangeNick nick = next(info, ChangeNick.class);
		EditText input = (EditText) nick.findViewById(R.id.editText1);
		assertEquals("王建国", input.getText().toString());
		// With an empty nickname the save menu item reports not handled and sets a field error
		// instead of saving.
		input.setText("");
		assertFalse(shadowOf(nick).clickMenuItem(0));
		assertEquals("昵称不能为空", input.getError().toString());
		input.setText("老王");
		shadowOf(nick).clickMenuItem(0);
		waitUntil(nick::isFinishing);
		assertEquals("修改成功", toast());

		info.findViewById(R.id.button3).performClick();
		ChangeSex sex = next(info, ChangeSex.class);
		// Saving without changing the selection leaves the screen open; only after radioButton2 is
		// checked does saving finish it.
		sex.findViewById(R.id.button1).performClick();
		settle();
		assertFalse(sex.isFinishing());
		((RadioButton) sex.findViewById(R.id.radioButton2)).setChecked(true);
		sex.findViewById(R.id.button1).performClick();
		waitUntil(sex::isFinishing);

		// Pausing and resuming makes Main reread the user, so the new nickname shows; the fresh
		// login shows the server's name and sex value 2.
		main.pause().resume();
		assertEquals("老王", text(main.get(), R.id.textView1));
		Cart user = login("13800000001", "123456");
		assertEquals("老王 2", user.getName() + " " + user.getSex());
	}

	@Test
	public void thePhoneChangesAfterItsChecksAndLogsIn() throws Exception {
		login("13800000001", "123456");
		UsrInfo info = open(UsrInfo.class);
		info.findViewById(R.id.button5).performClick();
		ChangePhone phone = next(info, ChangePhone.class);
		// Each row holds the new phone, the code, the current password and the expected toast.
		// Each row passes all the earlier checks, so the order follows the order in which the
		// screen validates.
		String[][] checks = { { "", "", "", "请输入当前密码" }, { "", "", "654321", "当前密码不正确" },
				{ "", "", "123456", "请输入新手机号" }, { "1390000", "", "123456", "新手机号不正确" },
				{ "13800000001", "", "123456", "新手机号不能与当前手机号相同" }, { "13900000009", "", "123456", "请输入正确的验证码" },
				{ "13900000009", "000000", "123456", "请先获取验证码" } };
		for (String[] check : checks)
			assertEquals(check[3], submit(phone, R.id.button1, check[0], check[1], check[2]));
		// button2 requests a code and validates the number first.
		assertEquals("新手机号不正确", submit(phone, R.id.button2, "1390000"));
		assertEquals("验证码已发送到您的手机", submit(phone, R.id.button2, "13900000009"));
		// The code was sent for one number, so submitting it with a different number is refused.
		assertEquals("手机号不正确", submit(phone, R.id.button1, "13900000008", server.sentCode("13900000009", "5"), "123456"));
		assertEquals("修改成功", submit(phone, R.id.button1, "13900000009", server.sentCode("13900000009", "5"), "123456"));
		assertTrue(phone.isFinishing());
		// The saved account is rewritten with the new phone and the encrypted current password, as
		// the new login needs.
		assertEquals("13900000009," + CryptoUtil.encrypt("123456"), PreferenceStore.getInstance().getString("ACCOUNT"));
		assertEquals("13900000009", login("13900000009", "123456").getMobile());
	}

	@Test
	public void thePasswordChangesAfterItsChecksAndLogsIn() throws Exception {
		login("13800000001", "123456");
		// Extra value 1 matches what the Me tab passes when opening the settings.
		SystemSet set = open(SystemSet.class, new Intent().putExtra(Login.class.getName(), 1));
		set.findViewById(R.id.button1).performClick();
		ChangePassword password = next(set, ChangePassword.class);
		// The rows probe the 6 to 18 length bounds with 5 and 19 characters, then the same-as-old
		// check, the missing confirmation, the mismatch, and finally success.
		String[][] checks = { { "", "", "", "请输入当前密码" }, { "12345678", "", "", "当前密码不正确" },
				{ "123456", "12345", "", "请输入6到18位密码" }, { "123456", "1234567890123456789", "", "请输入6到18位密码" },
				{ "123456", "123456", "", "新密码不能与当前密码相同" }, { "123456", "abcdefg", "", "请再次输入新密码" },
				{ "123456", "abcdefg", "abcdefh", "两次输入的密码不一致" }, { "123456", "abcdefg", "abcdefg", "修改成功" } };
		for (String[] check : checks)
			assertEquals(check[3], submit(password, R.id.button1, check[0], check[1], check[2]));
		assertTrue(password.isFinishing());
		// After the change the saved account holds the new password, encrypted.
		assertEquals("13800000001," + CryptoUtil.encrypt("abcdefg"), PreferenceStore.getInstance().getString("ACCOUNT"));
		assertEquals("13800000001", login("13800000001", "abcdefg").getMobile());
	}

	@Test
	public void myQrCodeShowsItsPictureAndTheInviteSharesTheInvitePage() throws Exception {
		login("13800000002", "123456");
		UsrInfo info = open(UsrInfo.class);
		info.findViewById(R.id.button4).performClick();
		ImageView qrcode = (ImageView) next(info, MyQrcode.class).findViewById(org.cj.R.id.imageView);
		waitUntil(() -> loaded(qrcode));

		Main main = meTab().get();
		main.findViewById(R.id.index2_2).performClick();
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The share text starts with prose, so the URL is taken from the first "http" on.
		String url = text.substring(text.indexOf("http"));
		assertTrue(url, url.endsWith("/html/page/yh_inviting_friends.html?tel=13800000002"));
		try (InputStream page = new URL(url).openStream()) {
			// The fetched invite page must contain the inviting user's name.
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("李晓梅"));
		}
	}

	@Test
	public void favouriteGoodsAndShopsListAndOpen() throws Exception {
		login("13800000001", "123456");
		Main main = meTab().get();
		main.findViewById(R.id.index3_1).performClick();
		MyCollectionActivity goods = next(main, MyCollectionActivity.class);
		// The count includes the header and footer rows.
		ListView list = list(goods, 5);
		assertEquals("智能手机 64G", row(list, 1, org.cj.R.id.textView1));
		assertEquals("坚果礼盒 750g", ((SearchRequest) list.getItemAtPosition(3)).getName());
		// a recycled row keeps no struck-through price for goods that have none
		View recycled = list.getAdapter().getView(1, null, list);
		((SearchRequest) list.getItemAtPosition(2)).setOriPrice("");
		assertEquals("", ((TextView) list.getAdapter().getView(2, recycled, list).findViewById(R.id.textView5)).getText().toString());
		// Position 1 is the first goods row after the header; it opens the detail with that goods,
		// id 20.
		list.performItemClick(null, 1, 0);
		Intent started = shadowOf(goods).getNextStartedActivity();
		assertEquals(GoodsDetail.class.getName(), started.getComponent().getClassName());
		assertEquals("20", ((SearchRequest) started.getSerializableExtra(SearchRequest.class.getName())).getId());

		main.findViewById(R.id.index3_2).performClick();
		MyShopCollectionActivity shops = next(main, MyShopCollectionActivity.class);
		ListView shopList = list(shops, 5);
		assertEquals("蜀香火锅", row(shopList, 1, R.id.name));
		// Distances fill in later, shown as digits, a dot, one digit and "km", for example
		// "3.5km".
		waitUntil(() -> row(shopList, 3, R.id.dis).matches("\\d+\\.\\dkm"));
		shopList.performItemClick(null, 3, 0);
		started = shadowOf(shops).getNextStartedActivity();
		// A shop opens IBrower with type 34, carrying the shop as an OrderDetail with id 8.
		assertEquals(34, started.getIntExtra("IBrower", 0));
		assertEquals("8", ((OrderDetail) started.getSerializableExtra("OrderDetail")).getId());

		// With the server stopped, a freshly opened list shows the load-failed text in its empty
		// view.
		server.stop();
		TextView failed = (TextView) open(MyShopCollectionActivity.class).findViewById(R.id.empty_layout_1);
		waitUntil(failed::isShown);
		assertEquals(getApplication().getString(R.string.widget_load_failed), failed.getText().toString());
	}

	@Test
	public void viewedGoodsLeaveFootprintsThatAreDeleted() throws Exception {
		login("13800000001", "123456");
		for (String id : new String[] { "6", "7", "8", "9", "10", "12", "13" })
			new GoodsInfoRequest(id, "").execute();
		open(GoodsDetail.class, new Intent().putExtra("goods_id", "5"));
		settle();
		Main main = meTab().get();
		main.findViewById(R.id.index3_3).performClick();
		MyFoodActivity food = next(main, MyFoodActivity.class);
		ListView list = list(food, 12);
		assertEquals("矿泉水 550ml×24", row(list, 1, org.cj.R.id.textView1));
		// Loading more must add exactly one row, 12 to 13.
		food.onLoadMore();
		list(food, 13);

		// Menu item 0 enters edit mode. A delete with nothing selected is refused; then row 1 is
		// ticked through its checkbox and row 2 through an item click.
		shadowOf(food).clickMenuItem(0);
		assertEquals("请先选择商品", submit(food, R.id.button2));
		list.getAdapter().getView(1, null, list).findViewById(R.id.checkBox1).performClick();
		list.performItemClick(null, 2, 0);
		assertTrue(((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.checkBox1)).isChecked());
		assertEquals("删除成功", submit(food, R.id.button2));
		// Deleting the two selected goods drops the count from 13 to 11 at once, and a refresh
		// from the server agrees.
		assertEquals(11, list.getCount());
		food.onRefresh();
		list(food, 11);
		assertEquals("纯棉T恤 白色 L", ((SearchRequest) list.getItemAtPosition(1)).getName());

		// button3 deletes all. After a refresh only the header and footer remain, and the empty
		// view shows and leads back to Main.
		assertEquals("删除成功", submit(food, R.id.button3));
		food.onRefresh();
		list(food, 2);
		TextView empty = (TextView) food.findViewById(R.id.empty_layout_1);
		waitUntil(() -> empty.isShown());
		assertEquals("还没有浏览记录", empty.getText().toString());
		empty.performClick();
		assertEquals(Main.class.getName(), shadowOf(food).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mySharesOpenThroughMainAndSelectInEditMode() {
		// Main forwards the ForwardedExtra to the named screen, so the shares open without the Me
		// tab.
		Main main = open(Main.class, new Intent().putExtra(ForwardedExtra.class.getName(), new ForwardedExtra(MyShareActivity.class.getName())));
		MyShareActivity shares = next(main, MyShareActivity.class);
		ListView list = list(shares, 102);
		shadowOf(shares).clickMenuItem(0);
		// Position 0 is the header, so clicking it selects nothing and the delete is still
		// refused.
		list.performItemClick(null, 0, 0);
		assertEquals("请先选择商品", submit(shares, R.id.button2));
		list.performItemClick(null, 1, 0);
		assertTrue(((SearchRequest) list.getItemAtPosition(1)).isSelected());
	}

	Object setting(String key) {
		// The null default tells "never set" apart from false.
		return MyApplication.getInstance().getPreference(key, null);
	}

	@Test
	public void settingsKeepTheMessageTogglesClearTheCacheAndShowTheVersion() throws Exception {
		login("13800000001", "123456");
		try (FileOutputStream out = new FileOutputStream(new File(Config.cachePath, "big"))) {
			// 3 << 20 is 3 MiB, so the cache size shown starts with "3"; button4 clears it down to
			// "0M".
			out.write(new byte[3 << 20]);
		}
		Main main = meTab().get();
		main.findViewById(R.id.index4_1).performClick();
		SystemSet set = next(main, SystemSet.class);
		assertTrue(text(set, R.id.textView1).startsWith("3"));
		set.findViewById(R.id.button4).performClick();
		waitUntil(() -> text(set, R.id.textView1).equals("0M"));

		set.findViewById(R.id.button3).performClick();
		MessageSet messages = next(set, MessageSet.class);
		// These assertions pin how the toggles interact: toggleButton1 stores Ringtone true and
		// Vibrator false, and toggleButton0 then stores Message true and Vibrator true.
		messages.findViewById(R.id.toggleButton1).performClick();
		assertEquals(true, setting("Ringtone"));
		assertEquals(false, setting("Vibrator"));
		messages.findViewById(R.id.toggleButton0).performClick();
		assertEquals(true, setting("Message"));
		assertEquals(true, setting("Vibrator"));
		// A fresh screen starts with toggleButton2 disabled; toggling Message enables it, stores
		// Message false and leaves Ringtone unchanged.
		messages = open(MessageSet.class);
		assertFalse(messages.findViewById(R.id.toggleButton2).isEnabled());
		messages.findViewById(R.id.toggleButton0).performClick();
		assertTrue(messages.findViewById(R.id.toggleButton2).isEnabled());
		assertEquals(false, setting("Message"));
		assertEquals(true, setting("Ringtone"));

		set.findViewById(R.id.button7).performClick();
		assertEquals("聚力通　V1.0", text(next(set, About.class), R.id.version));
	}

	/** Checks for an update and returns the dialog that offers it. */
	AlertDialog offer(SystemSet set) {
		// An older dialog may still be the latest one, so the code waits for a different instance.
		Dialog before = ShadowDialog.getLatestDialog();
		set.findViewById(R.id.button5).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != before);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void theUpdateCheckOffersANewerVersionAndTellsOfAFailedDownload() throws Exception {
		SystemSet set = open(SystemSet.class, new Intent().putExtra(Login.class.getName(), 1));
		// The server's version matches the app's at first, so the check only toasts that the app
		// is up to date.
		set.findViewById(R.id.button5).performClick();
		waitUntil(() -> "已是最新版本".equals(toast()));

		((Element) serverData().getElementsByTagName("version").item(0)).setAttribute("name", "1.1");
		offer(set).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// The install intent is started on the application, and the one-element array carries it
		// out of the lambda.
		waitUntil(() -> (install[0] = shadowOf(set.getApplication()).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());

		AlertDialog offer = offer(set);
		// The server stops after the offer shows, so the download fails and a failure toast is
		// shown.
		server.stop();
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "检查更新失败".equals(toast()));
	}

	@Test
	public void loggingOutDropsTheUserAndTheSavedAccount() throws Exception {
		login("13800000001", "123456");
		// A saved account is stored first so that the logout can be seen to remove it.
		PreferenceStore.getInstance().putString("ACCOUNT", "13800000001," + CryptoUtil.encrypt("123456"));
		ActivityController<Main> main = meTab();
		// Waiting for a badge shows that the tab has loaded the user's data before the logout.
		waitUntil(() -> badge(main.get(), R.id.index1_3).equals("1"));
		main.get().findViewById(R.id.index4_1).performClick();
		SystemSet set = next(main.get(), SystemSet.class);
		assertNotNull(PushManager.getInstance().getClientid(set));
		// button9 logs out: it must finish the settings, drop the push client id, the stored Cart
		// and the saved account.
		set.findViewById(R.id.button9).performClick();
		assertTrue(set.isFinishing());
		assertNull(PushManager.getInstance().getClientid(set));
		assertNull(MyApplication.getInstance().get(Cart.class.getName()));
		assertNull(PreferenceStore.getInstance().getString("ACCOUNT"));
		main.pause().resume();
		assertEquals("未登录，点击登录", text(main.get(), R.id.textView1));
		assertEquals("", badge(main.get(), R.id.index1_1) + badge(main.get(), R.id.index1_2) + badge(main.get(), R.id.index1_3));
		// Logged out, the settings screen hides the logout button.
		assertEquals(View.GONE, open(SystemSet.class).findViewById(R.id.button9).getVisibility());
	}
}

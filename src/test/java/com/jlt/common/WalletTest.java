/*
 * Logs in with seed accounts and drives the wallet, payment, transfer and verification screens,
 * plus the gates in front of the exchange screen. Each test checks what the screens show and then
 * what the server holds, through requests run directly on the test thread. Those requests act as
 * whoever logged in last, which is why tests log in again before reading another account.
 * refused() is the pattern for each validation step: tap the button, compare the latest toast with
 * the message string, and check the screen stays open. Expected balances are seed values minus
 * what the test moved.
 */
package com.jlt.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import app.MyApplication;

import com.api.request.SpAccountInfo;
import com.api.request.UserAccountInfo;
import com.api.request.auth.QueryBankCardRequest;
import com.api.request.auth.QueryRealNameRequest;
import com.model.Cart;
import com.model.SearchOptions;
import com.model.Settings;
import com.model.StatsInfo;
import com.ui.activity.IBrower;
import com.ui.activity.Main;
import com.ui.activity.Scaner;
import com.ui.activity.me.AuthInfoCenter;
import com.ui.activity.me.UsrInfo;
import com.ui.activity.me.WalletActivity;
import com.ui.activity.me.bindcard.RealNameAuthFragment;
import com.ui.activity.v133.me.Pay;
import com.ui.activity.v136.Turn;
import com.ui.activity.wealth.OpenExplain;
import com.ui.activity.wealth.OpenSAA;
import com.ui.activity.wealth.exchange.Tx;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import javax.imageio.ImageIO;

import lib.common.bean.ForwardedExtra;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet and verification. */
public class WalletTest extends TestBase {

	/** Logs in and opens the main screen on the given tab. */
	Main main(String phone, int tab) throws Exception {
		// login() caches the user, so Main opens signed in. settle() lets the tab's requests
		// answer.
		login(phone, "123456");
		Main main = open(Main.class);
		main.findViewById(tab).performClick();
		settle();
		return main;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps the view and checks that the screen stays, saying why. */
	void refused(Activity screen, int button, int message) {
		// The expected text comes from the screen's own string resource, so it follows any
		// translation.
		screen.findViewById(button).performClick();
		assertEquals(screen.getString(message), toast());
		assertFalse(screen.isFinishing());
	}

	void waitForText(Activity screen, int id, String text) {
		waitUntil(() -> text(screen, id).equals(text));
	}

	static String page(String url) throws Exception {
		// The page is fetched from the URL the web view loaded, so the check reads what the server
		// serves rather than how the web view renders it.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), UTF_8);
		}
	}

	/** The signed-in user's balances as the server holds them. */
	static StatsInfo account() throws Exception {
		UserAccountInfo request = new UserAccountInfo();
		// Runs on the test thread and reads the balances of the last logged-in user.
		request.execute();
		return request.getAccount();
	}

	/** Answers the activity the screen started for a result. */
	static Intent answer(Activity from, int result, Intent data) {
		// The started intent is returned so that callers can check which activity was asked for
		// and with what extras.
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(started, result, data);
		return started;
	}

	// ---- wallet ----

	@Test
	public void theWalletShowsTheBalancesAndEachRecordPage() throws Exception {
		Main main = main("13800000001", R.id.tab_me);
		main.findViewById(R.id.index2_1).performClick();
		WalletActivity wallet = next(main, WalletActivity.class);
		// The balance line is awaited because it fills in only after the wallet's request answers.
		waitForText(wallet, R.id.textView1_7, "兑换币（线下零钱）余额：88.50");
		assertEquals("购物币：80.00", text(wallet, R.id.textView1_10));
		assertEquals("区域代理\n金水区", text(wallet, R.id.textView3_3));
		int[] entries = {R.id.imagebutton1_2, R.id.imagebutton1_3, R.id.imagebutton1_4, R.id.imagebutton2_1, R.id.imagebutton3_1};
		String[] records = {"签到奖励", "购物抵扣", "线下消费返还", "十月分润", "区域代理收益"};
		// entries and records are paired by index; each button's page must contain the record
		// title at the same index.
		for (int i = 0; i < entries.length; i++) {
			wallet.findViewById(entries[i]).performClick();
			IBrower browser = next(wallet, IBrower.class);
			String url = shadowOf((WebView) browser.findViewById(org.cj.R.id.webview)).getLastLoadedUrl();
			assertTrue(url, page(url).contains(records[i]));
		}
	}

	@Test
	public void payingAScannedShopMovesTheCoinsToIt() throws Exception {
		Main main = main("13800000002", R.id.tab_me);
		main.findViewById(R.id.index2_1).performClick();
		WalletActivity wallet = next(main, WalletActivity.class);
		waitForText(wallet, R.id.textView1_7, "兑换币（线下零钱）余额：25.00");
		wallet.findViewById(R.id.imagebutton1_1).performClick();
		Pay pay = next(wallet, Pay.class);
		assertEquals("兑换币账户（余额25.00）", text(pay, R.id.checkedTextView1));

		pay.findViewById(R.id.button2).performClick();
		// The scanner is never opened. Its answer is faked with the code under "index", and the
		// start carried BOOLEAN true.
		Intent scan = answer(pay, Activity.RESULT_OK, new Intent().putExtra("index", "SP10001"));
		assertEquals(Scaner.class.getName(), scan.getComponent().getClassName());
		assertTrue(scan.getBooleanExtra("BOOLEAN", false));
		waitForText(pay, R.id.textView1, "老街烩面馆");
		// Paying 10 of the 25.00 balance leaves 15.00.
		type(pay, R.id.editText2, "10");
		type(pay, R.id.editText3, "123456");
		pay.findViewById(R.id.button1).performClick();
		waitUntil(pay::isFinishing);
		assertEquals(pay.getString(R.string.PAY_SUCCESS_133), toast());

		// The wallet reloads its balances when it is handed a result, even a canceled one.
		shadowOf(wallet).receiveResult(pay.getIntent(), Activity.RESULT_CANCELED, null);
		waitForText(wallet, R.id.textView1_7, "兑换币（线下零钱）余额：15.00");
		// The shop's balance is read after logging in as the first account.
		login("13800000001", "123456");
		SpAccountInfo shop = new SpAccountInfo(new Settings("1"));
		shop.execute();
		assertEquals("2360.00", shop.getShop().getPaymentBalance());
	}

	@Test
	public void payKeepsTheUserOnTheScreenUntilShopAmountAndPasswordHold() throws Exception {
		login("13800000002", "123456");
		Pay pay = open(Pay.class, new Intent().putExtra(StatsInfo.class.getName(), account()));
		refused(pay, R.id.button1, R.string.IINPUT_QRCODE_133);
		// a scanned code whose lookup fails leaves typed codes looked up
		server.stop();
		pay.findViewById(R.id.button2).performClick();
		answer(pay, Activity.RESULT_OK, new Intent().putExtra("index", "SP10001"));
		settle();
		// The restarted server starts again from the seed, so the user logs in again.
		startServer();
		login("13800000002", "123456");
		type(pay, R.id.editText1, "SP99999");
		// An unknown code clears the field and shows the no-shop message.
		waitForText(pay, R.id.textView1, pay.getString(R.string.NO_SHOP_SEARCH));
		assertEquals("", text(pay, R.id.editText1));
		type(pay, R.id.editText1, "SP1");
		refused(pay, R.id.button1, R.string.IINPUT_QRCODE_ERROR_133);
		type(pay, R.id.editText1, "SP10001");
		waitForText(pay, R.id.textView1, "老街烩面馆");
		// the found code written into the field looks nothing up again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		refused(pay, R.id.button1, R.string.input_money_133);
		type(pay, R.id.editText2, ".");
		refused(pay, R.id.button1, R.string.input_money_133);
		type(pay, R.id.editText2, "25.01");
		// An amount of 25.01 exceeds the 25.00 balance and is refused for lack of coins. An amount
		// of 25 passes on to the password checks.
		refused(pay, R.id.button1, R.string.DHB_BZ_133);
		type(pay, R.id.editText2, "25");
		refused(pay, R.id.button1, R.string.mima_shuru);
		type(pay, R.id.editText3, "654321");
		refused(pay, R.id.button1, R.string.PWD_INPUT_ERROR_133);
		settle();
		// None of the refused attempts moved any coins.
		assertEquals("25.00", account().getExchangeCoins());
	}

	@Test
	public void coinsGoToTheMemberFoundByPhone() throws Exception {
		login("13800000001", "123456");
		// Main forwards to Turn with TYPE 1 and VALUE 80.00. The screen titles itself with the
		// shopping-coin string and shows the sender's phone.
		ForwardedExtra turn = new ForwardedExtra(Turn.class.getName()).putExtra("TYPE", 1).putExtra("VALUE", "80.00");
		Main main = open(Main.class, new Intent().putExtra(ForwardedExtra.class.getName(), turn));
		Turn transfer = next(main, Turn.class);
		assertEquals(transfer.getString(R.string.GWB_ZR), text(transfer, R.id.title));
		assertEquals("13800000001", text(transfer, R.id.textView0));
		type(transfer, R.id.editText2, "13800000002");
		// Typing a member's phone looks up the member, and the name appears when found.
		waitForText(transfer, R.id.textView1, "李晓梅");
		type(transfer, R.id.editText3, "30");
		type(transfer, R.id.editText1, "123456");
		transfer.findViewById(R.id.button1).performClick();
		waitUntil(transfer::isFinishing);
		assertEquals(transfer.getString(R.string.ZR_SUCCESS), toast());
		// The sender goes from 80.00 to 50.00 after giving 30, and the receiver's shopping coins
		// read 30.00.
		assertEquals("50.00", account().getShoppingCoins());
		login("13800000002", "123456");
		assertEquals("30.00", account().getShoppingCoins());
	}

	@Test
	public void aTransferNeedsPasswordAKnownOtherMemberAndEnoughPoints() throws Exception {
		login("13800000001", "123456");
		// TYPE 2 moves points, with 45.00 available.
		Turn transfer = open(Turn.class, new Intent().putExtra("TYPE", 2).putExtra("VALUE", "45.00"));
		assertEquals(transfer.getString(R.string.JF_ZR), text(transfer, R.id.title));
		// The checks run in a fixed order: password, member number present, member number well
		// formed, member found, amount present and numeric, amount within the balance, and
		// receiver not self.
		refused(transfer, R.id.button1, R.string.PASSWORD_NEEDED);
		type(transfer, R.id.editText1, "123456");
		refused(transfer, R.id.button1, R.string.MEMBER_NUM_CAN_NOT_NULL);
		type(transfer, R.id.editText2, "1380000");
		refused(transfer, R.id.button1, R.string.MEMBER_NUM_ERROR);
		type(transfer, R.id.editText2, "13900000000");
		waitForText(transfer, R.id.textView1, transfer.getString(R.string.NO_MEMBER_SEARCH));
		refused(transfer, R.id.button1, R.string.NO_MEMBER_SEARCH);
		type(transfer, R.id.editText2, "13800000001");
		waitForText(transfer, R.id.textView1, "王建国");
		type(transfer, R.id.editText3, "");
		refused(transfer, R.id.button1, R.string.INPUT_ZR_JE);
		type(transfer, R.id.editText3, ".");
		refused(transfer, R.id.button1, R.string.INPUT_ZR_JE);
		type(transfer, R.id.editText3, "45.5");
		// 45.5 exceeds the 45.00 available.
		refused(transfer, R.id.button1, R.string.ZR_MONEY_NEED_XY);
		type(transfer, R.id.editText3, "5");
		// Once the amount is valid, the sender's own number is refused.
		refused(transfer, R.id.button1, R.string.CAN_NOT_TURN_SELF);
		settle();
		// No refused step moved any points.
		assertEquals("45.00", account().getPoints());
	}

	// ---- verification ----

	/** Me → profile → one of the two verification entries. */
	AuthInfoCenter verification(String phone, int entry) throws Exception {
		Main main = main(phone, R.id.tab_me);
		// On the Me tab, button0 opens the profile, and the given entry there opens the
		// verification screen.
		main.findViewById(R.id.button0).performClick();
		UsrInfo profile = next(main, UsrInfo.class);
		profile.findViewById(entry).performClick();
		return next(profile, AuthInfoCenter.class);
	}

	/** Hands the screen a picture as the gallery would, for the ID photo view. */
	void pickPhoto(AuthInfoCenter center, int photo) throws Exception {
		File file = new File(center.getCacheDir(), "id" + photo + ".png");
		// An 80×50 blank PNG in the cache dir stands for the chosen photo.
		ImageIO.write(new BufferedImage(80, 50, BufferedImage.TYPE_INT_RGB), "png", file);
		center.findViewById(photo).performClick();
		// The dialog's button2_1 starts ACTION_PICK. The pick is answered with the file's uri.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2_1).performClick();
		assertEquals(Intent.ACTION_PICK, answer(center, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file))).getAction());
	}

	static SearchOptions realName() throws Exception {
		QueryRealNameRequest request = new QueryRealNameRequest();
		request.execute();
		return request.getRealNameInfo();
	}

	@Test
	public void realNameVerificationSendsThePhotosNameAndIdNumber() throws Exception {
		// The permission is granted up front, and the screen is handed a permission result
		// directly, after which its submit button shows.
		shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AuthInfoCenter center = verification("13800000003", R.id.button7);
		waitForText(center, R.id.textView1, "未认证");
		center.onRequestPermissionsResult(110, new String[0], new int[0]);
		assertTrue(shown(center, R.id.button2));
		int[] photos = {R.id.imageView1, R.id.imageView2, R.id.imageView3};
		for (int i = 0; i < photos.length; i++) {
			pickPhoto(center, photos[i]);
			// A copy of i is needed because the lambda can capture only an effectively final
			// variable. Each upload is awaited on the server before the next photo is picked.
			int slot = i;
			waitUntil(() -> !photo(slot).isEmpty());
			settle();
		}
		type(center, R.id.editText1, "张小凡");
		type(center, R.id.editText2, "410103199003070031");
		center.findViewById(R.id.button2).performClick();
		waitForText(center, R.id.textView1, "审核中");
		assertFalse(shown(center, R.id.button2));
		assertFalse(center.findViewById(R.id.editText1).isEnabled());
		SearchOptions held = realName();
		// While the screen shows the pending state, the server holds mode "3", the ID number as
		// the category, and the third photo's URL.
		assertEquals("3", held.getMode());
		assertEquals("410103199003070031", held.getCategory());
		assertTrue(held.getSize().contains("/img/u"));
	}

	/** The URL of ID photo 0-2 of the signed-in user's check, as the server holds it. */
	static String photo(int slot) {
		try {
			SearchOptions held = realName();
			// Slots 0, 1 and 2 read brand, color and size. Any other slot throws inside the try
			// and surfaces as an AssertionError.
			return new String[] {held.getBrand(), held.getColor(), held.getSize()}[slot];
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aRejectedCheckShowsItsReasonAndIsResubmittedWithAValidIdNumber() throws Exception {
		login("13800000004", "123456");
		// Extra 0 opens the real-name check. This account's seed check was rejected, and its
		// reason is shown.
		AuthInfoCenter center = open(AuthInfoCenter.class, new Intent().putExtra(AuthInfoCenter.class.getName(), 0));
		waitForText(center, R.id.textView1, "未通过");
		assertEquals("驳回原因：身份证照片不清晰", text(center, R.id.textView2));
		type(center, R.id.editText1, "");
		refused(center, R.id.button3, R.string.NAME);
		type(center, R.id.editText1, "赵磊");
		type(center, R.id.editText2, "410102199508120041");
		// This 18-digit number is refused, while one differing only in the last digit is accepted,
		// so the check looks at more than the length.
		refused(center, R.id.button3, R.string.INPUT_CORRECT_IDCARD);
		type(center, R.id.editText2, "4101021995081200");
		refused(center, R.id.button3, R.string.INPUT_CORRECT_IDCARD);
		type(center, R.id.editText2, "410102199508120042");
		center.findViewById(R.id.button3).performClick();
		waitForText(center, R.id.textView1, "审核中");
		assertEquals("3", realName().getMode());
	}

	@Test
	public void aCheckWithoutAStatusIsShownReadOnly() throws Exception {
		login("13800000003", "123456");
		// Removing shimin from the server's user record leaves the check with no status. The
		// screen then shows everything read-only with both buttons hidden.
		serverUser("13800000003").removeAttribute("shimin");
		AuthInfoCenter center = open(AuthInfoCenter.class, new Intent().putExtra(AuthInfoCenter.class.getName(), 0));
		waitUntil(() -> !center.findViewById(R.id.editText1).isEnabled());
		assertFalse(shown(center, R.id.button2));
		assertFalse(shown(center, R.id.button3));
	}

	/** Opens the bank list and picks the bank at that row. */
	void pickBank(AuthInfoCenter center, int row) {
		center.findViewById(R.id.layout2).performClick();
		// The bank list is a platform AlertDialog, not the support one. Its list row is clicked by
		// position.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
	}

	@Test
	public void aBankCardIsBoundWithTheSmsCode() throws Exception {
		AuthInfoCenter center = verification("13800000002", R.id.button8);
		// The card holder's name comes prefilled from the verified real name.
		waitForText(center, R.id.editText3, "李晓梅");
		assertTrue(shown(center, R.id.button2));
		pickBank(center, 1);
		assertEquals("中国建设银行", text(center, R.id.textView2));
		type(center, R.id.editText4, "6227001234567890123");
		type(center, R.id.editText1, "123456");
		center.findViewById(R.id.button1).performClick();
		waitUntil(() -> center.getString(R.string.CODE_SEND_U_PHONE).equals(toast()));
		// The SMS code is read back from the server, with the arguments passed as they stand.
		type(center, R.id.editText2, server.sentCode("13800000002", "7"));
		center.findViewById(R.id.button2).performClick();
		waitUntil(() -> center.getString(R.string.bind_success).equals(toast()));
		assertTrue(shown(center, R.id.button3));
		assertFalse(center.findViewById(R.id.editText4).isEnabled());
		QueryBankCardRequest card = new QueryBankCardRequest();
		card.execute();
		// After binding, the card query returns result "3" and the typed card number.
		assertEquals("3", card.getResult().getValue());
		assertEquals("6227001234567890123", card.getBankCardInfo().getSecondaryOption().getCardNo());
	}

	@Test
	public void bindingACardNeedsVerificationThenEachField() throws Exception {
		login("13800000003", "123456");
		// Extra 1 opens bank-card binding. For a user without a real name, a dialog appears, and
		// its positive button turns the screen to the real-name tab.
		AuthInfoCenter center = open(AuthInfoCenter.class, new Intent().putExtra(AuthInfoCenter.class.getName(), 1));
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(center.getString(R.string.wei_realname), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(((RadioButton) center.findViewById(R.id.radioButton1)).isChecked());
		assertTrue(center.getSupportFragmentManager().findFragmentByTag(RealNameAuthFragment.class.getSimpleName()).isVisible());

		login("13800000002", "123456");
		AuthInfoCenter form = open(AuthInfoCenter.class, new Intent().putExtra(AuthInfoCenter.class.getName(), 1));
		waitForText(form, R.id.editText3, "李晓梅");
		refused(form, R.id.button2, R.string.mima_shuru);
		type(form, R.id.editText1, "123456");
		// Any code that is present passes this step, so "000000" moves the check on to the bank
		// choice.
		refused(form, R.id.button2, R.string.VCCODE_IS_NOT_RIGHT);
		type(form, R.id.editText2, "000000");
		refused(form, R.id.button2, R.string.bank_name_select);
		pickBank(form, 0);
		refused(form, R.id.button2, R.string.bank_bumber);
	}

	// ---- gates ----

	/** The first shop card's exchange entry on the wealth tab. */
	static void exchange(Main main) {
		main.findViewById(R.id.index3_2).performClick();
	}

	@Test
	public void aVerifiedOwnerGoesOnToTheExchangeAskingTheServerWhenTheCacheSaysNo() throws Exception {
		Main main = main("13800000001", R.id.tab_wealth);
		exchange(main);
		next(main, Tx.class);
		Cart cached = (Cart) MyApplication.getInstance().get(Cart.class.getName());
		cached.setRealNameState(2);
		cached.setBankCardState(0);
		exchange(main);
		next(main, Tx.class);
		assertEquals(1, cached.getRealNameState());
		assertEquals(1, cached.getBankCardState());
		cached.setRealNameState(2);
		exchange(main);
		next(main, Tx.class);
	}

	/**
	 * Applies to open a shop as a new owner does (the verification tip shows while the real name is
	 * not verified); then the main screen on the wealth tab, with the shop's card.
	 */
	Main newOwner(String phone, boolean verified) throws Exception {
		login(phone, "123456");
		// OpenExplain is opened with extra 1 as given. The shop name is typed and submitted, which
		// opens the application form.
		OpenExplain apply = open(OpenExplain.class, new Intent().putExtra(OpenExplain.class.getName(), 1));
		type(apply, R.id.editText1, "新开小店");
		apply.findViewById(R.id.button).performClick();
		OpenSAA form = next(apply, OpenSAA.class);
		settle();
		// The form shows the verification tip exactly when the real name is not verified.
		assertEquals(!verified, shown(form, R.id.textViewTip));
		return main(phone, R.id.tab_wealth);
	}

	void confirmOpens(Main main, int message, int tab) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The expected message is the given string formatted with the dhhk string as its argument.
		assertEquals(main.getString(message, main.getString(R.string.dhhk)),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button opens the verification screen on the tab passed as its int extra.
		// The -1 default makes a missing extra fail.
		assertEquals(tab, next(main, AuthInfoCenter.class).getIntent().getIntExtra(AuthInfoCenter.class.getName(), -1));
	}

	@Test
	public void theGatesSendAnOwnerWithoutRealNameToItsVerification() throws Exception {
		Main main = newOwner("13800000003", false);
		exchange(main);
		settle();
		// An owner without a verified real name is sent to tab 0, the real-name check.
		confirmOpens(main, R.string.NEED_SHIMING_1_s, 0);
	}

	@Test
	public void theExchangeGateSendsAVerifiedOwnerWithoutACardToBinding() throws Exception {
		Main main = newOwner("13800000002", true);
		exchange(main);
		settle();
		// A verified owner with no bound card is sent to tab 1, card binding.
		confirmOpens(main, R.string.NEED_BANK_1_s, 1);
	}
}

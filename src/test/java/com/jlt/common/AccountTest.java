/*
 * Robolectric tests that drive the account screens through their views: logging in from the Me
 * tab, confirming a new device with a texted code, resetting a forgotten password and registering.
 * Outcomes are read from the toasts each step shows, from the Cart the application holds while
 * someone is logged in, and from the screens each step starts or finishes. Codes are taken from
 * what the test server reports having sent to a phone. Helpers wait after each tap, so each step's
 * background work is done before the next check.
 */
package com.jlt.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.MyApplication;

import com.api.request.LoginRequest;
import com.model.Cart;
import com.ui.activity.ForgetPassword;
import com.ui.activity.Launcher;
import com.ui.activity.Login;
import com.ui.activity.LoginPhoneChanged;
import com.ui.activity.Main;
import com.ui.activity.Register;

import java.time.Duration;

import org.cj.exception.ApiException;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.CryptoUtil;
import util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends TestBase {

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Clicks the button and waits until a toast shows; returns its text. */
	String click(Activity screen, int id) {
		// The count is taken before the click, so a toast already on record cannot end the wait;
		// with 3 toasts shown, only a fourth ends it.
		int before = ShadowToast.shownToastCount();
		screen.findViewById(id).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > before);
		return toast();
	}

	/**
	 * The logged-in user's Cart is kept in MyApplication under Cart's class name, and null means
	 * nobody is logged in, which several tests assert.
	 */
	Cart user() {
		return (Cart) MyApplication.getInstance().get(Cart.class.getName());
	}

	Login loginScreen(Main main) {
		// The tab switch is settled before button0 on the Me tab is tapped.
		main.findViewById(R.id.tab_me).performClick();
		settle();
		main.findViewById(R.id.button0).performClick();
		return next(main, Login.class);
	}

	<T extends Activity> T logIn(Login login, String phone, String password, Class<T> then) {
		// editText1 takes the phone and editText2 the password; then is the screen the login must
		// lead to, Main for a known device and LoginPhoneChanged for 13800000002.
		type(login, R.id.editText1, phone);
		type(login, R.id.editText2, password);
		login.findViewById(R.id.button1).performClick();
		return next(login, then);
	}

	void stays(Activity screen) {
		// A screen that stays is neither finishing nor has started another, so a refused step
		// leaves the user where they were.
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void logInFromTheMeTabThenTheNextStartLogsInByItself() throws Exception {
		logIn(loginScreen(open(Main.class)), "13800000001", "123456", Main.class);
		assertEquals("王建国", user().getName());
		assertFalse(user().getItems().isEmpty());

		// Dropping the Cart makes the app look freshly started; with the saved ACCOUNT preference
		// passed to seenBefore, Launcher must reach Main and log the same phone in again without
		// the form.
		MyApplication.getInstance().remove(Cart.class.getName());
		seenBefore(PreferenceStore.getInstance().getString("ACCOUNT"));
		next(open(Launcher.class), Main.class);
		assertEquals("13800000001", user().getMobile());
	}

	@Test
	public void loginFromGoodsReloadsTheOpenMain() {
		Main main = open(Main.class);
		main.findViewById(R.id.tab_me).performClick();
		settle();
		TextView name = (TextView) main.findViewById(org.cj.R.id.textView1);
		assertEquals(main.getString(R.string.unlogin), name.getText().toString());

		// Login opened with this extra finishes after success instead of starting anything, and
		// the Main already open refreshes the Me tab's name.
		Login login = open(Login.class, new Intent().putExtra(Login.class.getName(), 492));
		type(login, R.id.editText1, "13800000001");
		type(login, R.id.editText2, "123456");
		login.findViewById(R.id.button1).performClick();
		waitUntil(login::isFinishing);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("王建国", name.getText().toString());
	}

	@Test
	public void loginKeepsTheUserOnTheScreenWithTheReason() {
		Login login = loginScreen(open(Main.class));
		// With both fields empty the phone check answers first; a wrong password is refused by the
		// server, whose message becomes the toast.
		assertEquals(login.getString(R.string.PHONE_IS_NULL), click(login, R.id.button1));
		type(login, R.id.editText1, "13800000001");
		type(login, R.id.editText2, "654321");
		assertEquals("密码错误", click(login, R.id.button1));
		stays(login);
		assertNull(user());
	}

	@Test
	public void aNewDeviceIsConfirmedWithTheCodeTheServerSent() throws Exception {
		// This phone leads to the new-device check instead of Main, and no Cart exists until the
		// device is confirmed.
		LoginPhoneChanged check = logIn(loginScreen(open(Main.class)), "13800000002", "123456", LoginPhoneChanged.class);
		assertNull(user());
		// Confirming with no code typed is refused before anything is sent.
		assertEquals(check.getString(R.string.VCCODE_IS_NOT_RIGHT), click(check, R.id.button1));
		assertEquals(check.getString(R.string.CODE_SEND_U_PHONE), click(check, R.id.button2));
		Button resend = (Button) check.findViewById(R.id.button2);
		// After a code is sent the resend button is disabled and counts down; advancing the main
		// looper by 60 seconds lets the countdown end.
		settle();
		assertFalse(resend.isEnabled());
		assertTrue(resend.getText().toString().endsWith("秒后重试"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(resend.isEnabled());

		String sent = server.sentCode("13800000002", "8");
		// Picks a code that surely differs from the one sent, "000001" when the sent code is
		// "000000" and "000000" otherwise, so the server must refuse it.
		type(check, R.id.editText1, sent.equals("000000") ? "000001" : "000000");
		assertEquals("验证码错误", click(check, R.id.button1));
		stays(check);
		type(check, R.id.editText1, sent);
		assertEquals(check.getString(R.string.VERIFY_SUCCESS), click(check, R.id.button1));
		next(check, Main.class);
		assertEquals("李晓梅", user().getName());
		// A fresh login request for the same account is checked directly against the server after
		// the device was confirmed.
		LoginRequest again = new LoginRequest("13800000002", CryptoUtil.encrypt("123456"));
		again.execute();
		assertFalse(again.isImeiValid());
	}

	@Test
	public void backOnTheNewDeviceCheckLogsOutToMain() throws Exception {
		// seenBefore gets the phone, a comma and the encrypted password, so Launcher logs in by
		// itself and lands on the new-device check at once.
		seenBefore("13800000002," + CryptoUtil.encrypt("123456"));
		LoginPhoneChanged check = next(open(Launcher.class), LoginPhoneChanged.class);
		// Backing out of the check logs out: Main opens and no Cart is held.
		check.onBackPressed();
		next(check, Main.class);
		assertNull(user());
	}

	@Test
	public void aShopLinkOnANewDeviceIsHandedOnOnceTheDeviceIsConfirmed() throws Exception {
		seenBefore("13800000002," + CryptoUtil.encrypt("123456"));
		// Launcher gets a view link carrying shop_id=2, which must survive the device check and
		// arrive as Main's shop_id extra.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jlt://open?shop_id=2"));
		LoginPhoneChanged check = next(open(Launcher.class, link), LoginPhoneChanged.class);
		click(check, R.id.button2);
		type(check, R.id.editText1, server.sentCode("13800000002", "8"));
		assertEquals(check.getString(R.string.VERIFY_SUCCESS), click(check, R.id.button1));
		assertEquals("2", next(check, Main.class).getIntent().getStringExtra("shop_id"));
	}

	@Test
	public void aForgottenPasswordIsReset() throws Exception {
		Login login = loginScreen(open(Main.class));
		// button2 on the login screen opens the reset screen, whose fields are phone, code, new
		// password and its repeat.
		login.findViewById(R.id.button2).performClick();
		ForgetPassword reset = next(login, ForgetPassword.class);
		type(reset, R.id.editText1, "13800000001");
		assertEquals(reset.getString(R.string.CODE_SEND_U_PHONE), click(reset, R.id.button2));
		type(reset, R.id.editText2, server.sentCode("13800000001", "1"));
		type(reset, R.id.editText3, "654321");
		type(reset, R.id.editText4, "654321");
		assertEquals(reset.getString(R.string.RESET_PASSWORD_SUCCESS), click(reset, R.id.button1));
		assertTrue(reset.isFinishing());

		// The new password now logs in, while the old one fails with ApiException carrying the
		// server's message.
		assertEquals("13800000001", login("13800000001", "654321").getMobile());
		try {
			login("13800000001", "123456");
			fail();
		} catch (ApiException e) {
			assertEquals("密码错误", e.getMessage());
		}
	}

	@Test
	public void resettingAPasswordChecksEachField() throws Exception {
		ForgetPassword reset = open(ForgetPassword.class);
		// Each click is refused by the first failing check, in this order: empty phone, a 10-digit
		// phone (for either button), no code, then a code typed before any was requested.
		assertEquals(reset.getString(R.string.PLEASE_WRITE_TEL), click(reset, R.id.button1));
		type(reset, R.id.editText1, "1380000000");
		assertEquals(reset.getString(R.string.PHONE_IS_NOT_RIGHT), click(reset, R.id.button1));
		assertEquals(reset.getString(R.string.PHONE_IS_NOT_RIGHT), click(reset, R.id.button2));
		type(reset, R.id.editText1, "13800000001");
		assertEquals(reset.getString(R.string.VCCODE_IS_NOT_RIGHT), click(reset, R.id.button1));
		type(reset, R.id.editText2, "123456");
		assertEquals(reset.getString(R.string.PLEASE_FIRST_GET_CODE), click(reset, R.id.button1));
		click(reset, R.id.button2);
		// Once a code went to 13800000001, switching the phone to another number is refused as
		// well.
		type(reset, R.id.editText1, "13800000003");
		assertEquals(reset.getString(R.string.PHONE_IS_NOT_RIGHT), click(reset, R.id.button1));
		type(reset, R.id.editText1, "13800000001");
		// Passwords of 5 and of 19 characters both get INPUT_SIX_PW; after that the repeat differs
		// only in its last digit.
		type(reset, R.id.editText3, "12345");
		assertEquals(reset.getString(R.string.INPUT_SIX_PW), click(reset, R.id.button1));
		type(reset, R.id.editText3, "1234567890123456789");
		assertEquals(reset.getString(R.string.INPUT_SIX_PW), click(reset, R.id.button1));
		type(reset, R.id.editText3, "654321");
		type(reset, R.id.editText4, "654322");
		assertEquals(reset.getString(R.string.PASSWORD_SURE_IS_NOT_SAMEE), click(reset, R.id.button1));
		type(reset, R.id.editText4, "654321");
		type(reset, R.id.editText2, server.sentCode("13800000001", "1").equals("000000") ? "000001" : "000000");
		assertEquals("验证码错误", click(reset, R.id.button1));
		stays(reset);
		// The old password still logs in, so none of the refused attempts changed the account.
		login("13800000001", "123456");
	}

	void pick(Dialog picker, int list, int position) {
		ListView view = (ListView) picker.findViewById(list);
		// performItemClick needs a row view, so the adapter builds the one at that position.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	@Test
	public void aNewUserRegistersThenLogsIn() throws Exception {
		Login login = loginScreen(open(Main.class));
		// Menu item 0 on the login screen opens registration.
		shadowOf(login).clickMenuItem(0);
		Register register = next(login, Register.class);
		type(register, R.id.editText1, "13900000009");
		assertEquals(register.getString(R.string.CODE_SEND_U_PHONE), click(register, R.id.button2));
		// Requesting a code disables button2 at once.
		assertFalse(register.findViewById(R.id.button2).isEnabled());
		type(register, R.id.editText2, server.sentCode("13900000009", "2"));
		type(register, R.id.editText3, "abc123");
		type(register, R.id.editText4, "13800000001");
		// Tapping the area text opens the three-column area picker; province 0, city 0 and county
		// 1 give the text checked below.
		register.findViewById(R.id.textView1).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog picker = ShadowDialog.getLatestDialog();
		pick(picker, R.id.util_province, 0);
		pick(picker, R.id.util_city, 0);
		pick(picker, R.id.util_county, 1);
		assertEquals("河南省郑州市二七区", ((TextView) register.findViewById(R.id.textView1)).getText().toString());
		assertEquals(register.getString(R.string.REGISTER_SUCCESS), click(register, R.id.button1));
		assertTrue(register.isFinishing());

		while (shadowOf(login).getNextStartedActivity() != null) // the permissions the area data ask for
			;
		// The login form that registration returned to logs the new account in, and the chosen
		// area was saved with it.
		logIn(login, "13900000009", "abc123", Main.class);
		assertEquals("河南省郑州市二七区", user().getArea());
	}

	@Test
	public void registeringChecksTheFormAndTheServerRefusesAKnownPhone() {
		Register register = open(Register.class);
		type(register, R.id.editText1, "13800000001");
		// A phone the server already knows is refused, and button2 stays enabled because no
		// countdown started.
		assertEquals("该手机号已注册", click(register, R.id.button2));
		assertTrue(register.findViewById(R.id.button2).isEnabled());
		type(register, R.id.editText3, "12345");
		assertEquals(register.getString(R.string.INPUT_SIX_PW), click(register, R.id.button1));
		type(register, R.id.editText3, "123456");
		// With a 6-character password the next refusal is the missing area, so the password is
		// checked before the area.
		assertEquals(register.getString(R.string.PLEASE_CHOOSE_AREA), click(register, R.id.button1));
		stays(register);
	}
}

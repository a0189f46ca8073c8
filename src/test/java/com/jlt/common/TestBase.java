package com.jlt.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import app.MyApplication;

import com.api.request.LoginRequest;
import com.bumptech.glide.Glide;
import com.config.AppConfig;
import com.model.Cart;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pay.PayManager;
import server.StubServer;
import tools.DialogManager;
import util.CryptoUtil;
import util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens in Robolectric against the server stand-in, started afresh from its seed
 * for each test on the port of the app's base_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(Uri.parse(AppConfig.getInstance().getBaseUrl()).getPort());
	}

	/**
	 * Gives the device an id, and forgets what earlier tests left in static state: FileProvider's
	 * roots of an earlier application's folders, Glide's loads, the dialog of an earlier test's
	 * screen, a payment stand-in set to paid.
	 */
	@Before
	public void forgetEarlierTests() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"355000000000001");
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
		Field dialogs = DialogManager.class.getDeclaredField("instance");
		dialogs.setAccessible(true);
		dialogs.set(null, null);
		PayManager.getInstance().setPaidForTest(false);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper, its clock moving on, until the condition holds; requests answer on it. */
	protected void waitUntil(BooleanSupplier condition) {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("timed out", i < 1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the pending requests answer and the screens settle. */
	protected void settle() {
		long end = System.currentTimeMillis() + 500;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent());
	}

	/** Waits until the screen starts another, checks which, and opens it with its intent. */
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return open(expected, started[0]);
	}

	/** Logs in as the login screen does and caches the user. */
	protected Cart login(String phone, String password) throws Exception {
		LoginRequest request = new LoginRequest(phone, CryptoUtil.encrypt(password));
		request.execute();
		MyApplication.getInstance().put(Cart.class.getName(), request.getUser());
		return request.getUser();
	}

	/** The data the server holds now. */
	protected Element serverData() {
		try {
			Field data = server.getClass().getDeclaredField("data");
			data.setAccessible(true);
			return (Element) data.get(server);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The seed user with that phone, as the server holds it now. */
	protected Element serverUser(String tel) {
		NodeList users = serverData().getElementsByTagName("user");
		for (int i = 0; i < users.getLength(); i++)
			if (((Element) users.item(i)).getAttribute("tel").equals(tel))
				return (Element) users.item(i);
		return null;
	}

	/** A start as after earlier ones: the guide seen, the agreement accepted, the account saved. */
	protected void seenBefore(String account) throws Exception {
		PreferenceStore.getInstance().saveObject("First", true);
		PreferenceStore.getInstance().putBoolean("PROTOCOL", true);
		PreferenceStore.getInstance().putString("ACCOUNT", account);
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

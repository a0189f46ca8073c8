package com.jlt.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.MyApplication;

import com.api.request.LoginRequest;
import com.config.AppConfig;
import com.model.Cart;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import util.CryptoUtil;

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

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

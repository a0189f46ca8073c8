/*
 * Checks the launcher's start paths against the stub server. On a first run, the guide pages lead
 * to the agreement and then to Main. On later runs prepared by seenBefore, the saved account logs
 * in, is refused, or meets a failing upgrade check. Every path is followed with next(), which
 * opens each started screen from its intent.
 */
package com.jlt.common;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.MyApplication;

import com.model.Cart;
import com.ui.activity.FirstUseProtocol;
import com.ui.activity.Launcher;
import com.ui.activity.Main;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;

import util.CryptoUtil;
import util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends TestBase {

	@Test
	public void firstRunShowsTheGuideThenTheAgreementThenMain() {
		Launcher launcher = open(Launcher.class);
		ViewGroup layout = (ViewGroup) launcher.findViewById(R.id.layout);
		// The guide is added to the layout after start as a new last child, so the child count
		// before it marks where it will be.
		int children = layout.getChildCount();
		waitUntil(() -> layout.getChildCount() > children);
		ViewGroup guide = (ViewGroup) layout.getChildAt(children);
		ViewPager pages = (ViewPager) guide.getChildAt(0);
		// The start button shows only once the last guide page is current.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		View start = guide.getChildAt(1);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();

		FirstUseProtocol agreement = next(launcher, FirstUseProtocol.class);
		View accept = agreement.findViewById(R.id.button1);
		// Accept stays disabled until the checkbox is ticked, and accepting stores PROTOCOL as
		// true.
		assertFalse(accept.isEnabled());
		((CheckBox) agreement.findViewById(R.id.checkbox)).setChecked(true);
		assertTrue(accept.isEnabled());
		accept.performClick();
		next(agreement, Main.class);
		assertTrue(PreferenceStore.getInstance().getBoolean("PROTOCOL"));
	}

	@Test
	public void theSavedAccountLogsInOnStart() throws Exception {
		// The saved account is the phone and the encrypted password joined by a comma.
		seenBefore("13800000001," + CryptoUtil.encrypt("123456"));
		next(open(Launcher.class), Main.class);
		Cart user = (Cart) MyApplication.getInstance().get(Cart.class.getName());
		assertEquals("13800000001", user.getMobile());
		assertFalse(user.getItems().isEmpty());
	}

	@Test
	public void aRefusedUpgradeCheckStillOpensMainOnce() throws Exception {
		seenBefore("13800000001," + CryptoUtil.encrypt("123456"));
		// Removing gg_upgrade from the server's action table by reflection makes it answer that
		// request with the unknown-interface error that the toast shows.
		Field actions = server.getClass().getDeclaredField("actions"), table = actions.getType().getDeclaredField("table");
		actions.setAccessible(true);
		table.setAccessible(true);
		((Map<?, ?>) table.get(actions.get(server))).remove("gg_upgrade");
		Launcher launcher = open(Launcher.class);
		waitUntil(() -> "未知的接口：gg_upgrade".equals(toast()));
		synchronized (server) { // the server holds its answers, the splash timer's login among them, till the splash time is up
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		next(launcher, Main.class);
		settle();
		// After settling, no further start is queued, so Main was opened exactly once.
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void aRefusedSavedLoginStartsLoggedOut() throws Exception {
		seenBefore("13800000001," + CryptoUtil.encrypt("wrong"));
		next(open(Launcher.class), Main.class);
		// A refused saved login leaves no Cart cached, although Main still opens.
		assertNull(MyApplication.getInstance().get(Cart.class.getName()));
	}
}

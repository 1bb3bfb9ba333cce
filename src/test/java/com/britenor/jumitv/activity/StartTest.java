/*
 * Checks the first launch and the splash screen's delay. startApp passes through the splash to the
 * home screen, which leaves the device with a stored token that is also the app user's token. That
 * token is not logged in and belongs to no account. Leaving the splash early must stop its delayed
 * start.
 */
package com.britenor.jumitv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import com.britenor.jumitv.AppTest;
import com.britenor.jumitv.KApplication;
import com.britenor.jumitv.util.PreferenceUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stub.Accounts;
import stub.Host;

/** The launcher opens SplashActivity, which registers the device and opens the home screen. */
public class StartTest extends AppTest {

	@Test
	public void launcherRegistersTheDeviceAndOpensHome() throws Exception {
		Activity home = startApp();
		assertTrue(home instanceof MainZActivity);

		KApplication app = (KApplication) RuntimeEnvironment.getApplication();
		// The empty default means a non-empty result can only come from a stored token.
		String token = new PreferenceUtil(app).getString("localToken", "");
		assertFalse(token.isEmpty());
		assertEquals(token, app.getUserBean().getToken());
		assertFalse(app.getUserBean().isLogined());
		assertEquals(null, Accounts.get().byToken(token));
		assertEquals("SHAFA", KApplication.Channel);

		waitFor(() -> Host.visibleTexts(home).contains("今日大盘走势解读"));
	}

	/** Leaving the splash screen within its three seconds opens nothing afterwards. */
	@Test
	public void leftSplashScreenOpensNothing() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(splash.get().isFinishing());
		// The destroyed splash is idled for three seconds, its full delay, and still no next
		// activity may be started.
		splash.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}

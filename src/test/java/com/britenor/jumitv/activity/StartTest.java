package com.britenor.jumitv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.britenor.jumitv.AppTest;
import com.britenor.jumitv.KApplication;
import com.britenor.jumitv.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.Accounts;
import stub.Host;

/** A1: the launcher opens SplashActivity, which registers the device and opens the home screen. */
public class StartTest extends AppTest {

	@Test
	public void launcherRegistersTheDeviceAndOpensHome() throws Exception {
		Activity home = startApp();
		assertTrue(home instanceof MainZActivity);

		KApplication app = (KApplication) RuntimeEnvironment.getApplication();
		String token = new PreferenceUtil(app).getString("localToken", "");
		assertFalse(token.isEmpty());
		assertEquals(token, app.getUserBean().getToken());
		assertFalse(app.getUserBean().isLogined());
		assertEquals(null, Accounts.get().byToken(token));
		assertEquals("SHAFA", KApplication.Channel);

		waitFor(() -> Host.visibleTexts(home).contains("今日大盘走势解读"));
	}
}

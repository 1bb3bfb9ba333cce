/*
 * Drives the person centre from the home screen. Each test signs up a fresh account and opens the
 * centre with press, which clicks and then fetches the started activity. The wallet is changed
 * directly through Accounts, and the test checks what the screen reloads. The tests cover the
 * balance and history, the recharge dialog, the help pages, a VIP month bought through the
 * training page's bridge, paged history loading and logging out.
 */
package com.britenor.jumitv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.britenor.jumitv.AppTest;
import com.britenor.jumitv.KApplication;
import com.britenor.jumitv.R;
import com.britenor.jumitv.model.UserScoreHistoryWaterListBean;
import com.britenor.jumitv.mywidget.DialogBuySucc;
import com.britenor.jumitv.mywidget.DialogBuyVip;
import com.britenor.jumitv.mywidget.DialogRecharge;
import com.britenor.jumitv.util.MyJavaScriptInterface;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.Accounts;
import stub.Host;

/** The person centre, opened from the home screen's "my" button. */
public class PersonCenterTest extends AppTest {

	@Test
	public void showsBalanceHistoryAndVipServices() throws Exception {
		String phone = newAccount();
		Activity home = startAppAndLogIn(phone);
		Activity pc = press(home, R.id.layoutMainMy);
		// A new account shows a balance of 0 and the empty-history text.
		waitFor(() -> Host.visibleTexts(pc).containsAll(Arrays.asList("0牛币", "暂无数据")));
		// the recharge dialog shows its QR code; the money is the test's own, and closing the dialog reloads the balance
		click(pc, R.id.btnRecharge);
		Dialog recharge = ShadowDialog.getLatestDialog();
		assertTrue(recharge instanceof DialogRecharge);
		assertNotNull(((BitmapDrawable) ((ImageView) recharge.findViewById(R.id.imgvQR)).getDrawable()).getBitmap());
		// The credit is made on the account directly while the dialog is open; cancelling the
		// dialog must reload the balance to 100.
		Accounts.get().credit(Accounts.get().byPhone(phone).id, 100);
		recharge.cancel();
		waitFor(() -> Host.visibleTexts(pc).contains("100牛币"));
		WebView web = pc.findViewById(R.id.webview);
		click(pc, R.id.txtvAbout);
		assertEquals("http://www.tvportal.example/ftv/help/aboutus?version=V2.0.3&client=tv", shadowOf(web).getLastLoadedUrl());
		click(pc, R.id.txtvRiskInfo);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://www.tvportal.example/ftv/agreement/risk"));
		click(pc, R.id.txtvMyPeixun);
		waitFor(() -> Host.visibleTexts(pc).contains("还没有购买任何VIP房间，去寻找你的私人顾问吧"));
		// Back closes the whole centre, not just the list it is showing.
		pc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(pc.isFinishing());

		// a month of room 2 (30), bought on the training page as its H5 page asks
		Activity train = press(home, R.id.layoutPeixun);
		((MyJavaScriptInterface) shadowOf((WebView) train.findViewById(R.id.webview)).getJavascriptInterface("ncp")).doAction("2");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogBuyVip);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmBuy).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogBuySucc);

		Activity pc2 = press(home, R.id.layoutMainMy);
		// 100 credited minus the 30 paid leaves 70, and the history gains a line for the
		// subscription at -30.
		waitFor(() -> Host.visibleTexts(pc2).containsAll(Arrays.asList("70牛币", "订阅 思涵期货VIP（月）", "-30牛币")));
		click(pc2, R.id.txtvMyPeixun);
		waitFor(() -> Host.visibleTexts(pc2).containsAll(Arrays.asList("思涵期货VIP", "李思涵")));
		// the service renews through the buy dialog
		((ViewGroup) pc2.findViewById(R.id.layoutPeixun)).getChildAt(0).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogBuyVip && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void historyLoadsOnePageAtATime() throws Exception {
		String phone = newAccount();
		long id = Accounts.get().byPhone(phone).id;
		Accounts.get().credit(id, 200);
		for (int i = 1; i <= 200; i++) { // 200 lines of history, 50 to a page, the newest first
			Accounts.get().debit(id, 1, "line " + i);
		}
		Activity pc = press(startAppAndLogIn(phone), R.id.layoutMainMy);
		ListView list = pc.findViewById(R.id.listview_liushui);
		waitFor(() -> list.getCount() == 50);
		settle();
		// Scrolling until the list cannot move further reaches its last row, which triggers
		// loading the next page.
		while (list.canScrollList(1)) { // the user scrolls down to the last line
			list.scrollListBy(5);
		}
		waitFor(() -> list.getCount() >= 100);
		settle();
		// After settling the count is exactly 100, so reaching the end once loads one page and no
		// more.
		assertEquals(100, list.getCount());
		assertEquals("line 101", ((UserScoreHistoryWaterListBean) list.getItemAtPosition(99)).getTitle());
	}

	@Test
	public void logOutClearsTheUser() throws Exception {
		Activity home = startAppAndLogIn(newAccount());
		KApplication app = (KApplication) RuntimeEnvironment.getApplication();
		// The token is read before logging out so the account side can be checked for it
		// afterwards.
		String token = app.getUserBean().getToken();
		Activity pc = press(home, R.id.layoutMainMy);
		settle();
		click(pc, R.id.txtvExit);
		ShadowDialog.getLatestDialog().findViewById(R.id.txtvBtnOk).performClick();
		waitFor(pc::isFinishing);
		assertEquals("已退出登录", toast());
		assertFalse(app.getUserBean().isLogined());
		assertNull(Accounts.get().byToken(token));
		// a guest is sent to the login screen instead
		assertEquals(LoginActivity.class, press(home, R.id.layoutMainMy).getClass());
	}

	private static Activity press(Activity from, int id) throws Exception {
		click(from, id);
		return next(from);
	}
}

/*
 * Opens recorded videos of VIP room 2 through LubodetailTest's static helpers and checks the
 * purchase dialog that gates them. A free video of the room plays, while a paid one shows the
 * room's offer and leaves the player without a source. A purchase with an empty wallet changes
 * nothing. After a credit the same purchase takes 30, registers service 2 and lets video 109 play.
 */
package com.britenor.jumitv.activity;

import static com.britenor.jumitv.activity.LubodetailTest.call;
import static com.britenor.jumitv.activity.LubodetailTest.openVideo;
import static com.britenor.jumitv.activity.LubodetailTest.player;
import static com.britenor.jumitv.activity.LubodetailTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowMediaPlayer.State.IDLE;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.britenor.jumitv.AppTest;
import com.britenor.jumitv.R;
import com.britenor.jumitv.model.GetUserPaidServiceBean;
import com.britenor.jumitv.mywidget.DialogBuySucc;
import com.britenor.jumitv.mywidget.DialogBuyVip;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.Accounts;

/** The recorded video's VIP gate: buying the room's VIP service from the recorded video. */
public class VipPurchaseTest extends AppTest {

	@Before
	public void media() {
		// This re-registers the media info and clears the shared players list, so player() sees
		// only this test's players.
		LubodetailTest.registerMedia();
	}

	/**
	 * Scans every dialog shown so far, so the buy dialog is found even if another dialog was shown
	 * after it; returns null when none of that type is still showing.
	 */
	private static <T extends Dialog> T showing(Class<T> type) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(dialog) && dialog.isShowing()) {
				return type.cast(dialog);
			}
		}
		return null;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void vipVideoIsOfferedForSaleAndDoesNotPlay() throws Exception {
		startAppAndLogIn(newAccount());
		LubodetailActivity free = openVideo(2, 111); // the VIP room's free video plays
		assertEquals(video(111), player().getDataSource());
		assertEquals(STARTED, player().getState());
		free.finish();

		LubodetailActivity lubo = openVideo(2, 109);
		waitFor(() -> showing(DialogBuyVip.class) != null);
		Dialog buy = showing(DialogBuyVip.class);
		assertEquals("思涵期货VIP", text(buy, R.id.txtvCourseName));
		assertEquals("李思涵", text(buy, R.id.txtvLecName));
		assertEquals("30", text(buy, R.id.txtvPrice));
		assertEquals("牛币/1月", text(buy, R.id.txtvUnit));
		assertEquals(View.VISIBLE, buy.findViewById(R.id.layoutYuEBuZu).getVisibility());
		// The shortfall is the price of 30 minus a balance of 0.
		assertEquals("30", text(buy, R.id.txtvChaE));
		// The player stays IDLE with no data source, so nothing of the paid video was loaded.
		assertEquals(IDLE, player().getState());
		assertNull(player().getDataSource());

		buy.findViewById(R.id.txtvBtnCancel).performClick();
		// Cancelling the offer also finishes the video screen.
		assertTrue(lubo.isFinishing());
	}

	@Test
	public void purchaseIsRefusedWithAnEmptyWalletAndSucceedsAfterCredit() throws Exception {
		String phone = newAccount();
		Activity home = startAppAndLogIn(phone);
		LubodetailActivity lubo = openVideo(2, 109);
		waitFor(() -> showing(DialogBuyVip.class) != null);
		Dialog buy = showing(DialogBuyVip.class);
		assertEquals("0", text(buy, R.id.txtvJineBuzu));
		buy.findViewById(R.id.btnConfirmBuy).performClick();
		settle();
		assertNull(showing(DialogBuySucc.class));
		// The paid-service request comes back empty, which call reports as null, so the refused
		// purchase created no service.
		assertNull(LubodetailTest.<List<GetUserPaidServiceBean>>call((token, l) -> lubo.appAction.getUserPaidService(lubo, token, 8, l)));
		lubo.finish();

		// the user tops up (the test's own credit) and looks at the balance in the person centre
		Accounts.get().credit(Accounts.get().byPhone(phone).id, 100);
		click(home, R.id.layoutMainMy);
		Activity centre = next(home);
		waitFor(() -> ((TextView) centre.findViewById(R.id.txtvYuE)).getText().toString().equals("100牛币"));
		centre.finish();

		LubodetailActivity again = openVideo(2, 109);
		waitFor(() -> showing(DialogBuyVip.class) != null);
		buy = showing(DialogBuyVip.class);
		assertEquals(View.VISIBLE, buy.findViewById(R.id.layoutYuEZu).getVisibility());
		assertEquals("100", text(buy, R.id.txtvJine));
		buy.findViewById(R.id.btnConfirmBuy).performClick();
		waitFor(() -> showing(DialogBuySucc.class) != null);
		// The wallet drops from 100 to 70 both in the app's user and on the account.
		waitFor(() -> KBaseActivity.application.getUserBean().getWallet() == 70);
		assertEquals(70, Accounts.get().byPhone(phone).wallet);
		List<GetUserPaidServiceBean> services = call((token, l) -> again.appAction.getUserPaidService(again, token, 8, l));
		assertEquals(1, services.size());
		assertEquals(2, services.get(0).getServiceId());

		settle();
		// Once bought, the same screen loads video 109 and, after the preparation delay, plays it.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(video(109), player().getDataSource());
		assertEquals(STARTED, player().getState());
	}
}

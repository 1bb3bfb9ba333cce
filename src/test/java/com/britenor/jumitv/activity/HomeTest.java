package com.britenor.jumitv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.britenor.jumitv.AppTest;
import com.britenor.jumitv.KApplication;
import com.britenor.jumitv.R;
import com.britenor.jumitv.http.ActionCallbackListener;
import com.britenor.jumitv.model.BannerBean;
import com.britenor.jumitv.mywidget.DialogAppUpdate;
import com.britenor.jumitv.mywidget.DialogExit;
import com.britenor.jumitv.presenter.ApiAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.Accounts;
import stub.Host;

/** The home screen shows the stand-in's sections, opens each section's screen, prompts the update, asks before leaving. */
public class HomeTest extends AppTest {

	/**
	 * The update prompt is read after the clicks below, so none of those clicks may show a dialog
	 * of its own, or getLatestDialog() would no longer be the prompt.
	 */
	@Test
	public void homeShowsAndOpensItsSectionsPromptsTheUpdateAndAsksBeforeLeaving() throws Exception {
		Activity home = startApp();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogAppUpdate); // the ad info comes after the two lists
		// the live room, recommended tags 4 to 6, the newest recorded videos with their lecturers
		assertTrue(Host.visibleTexts(home).containsAll(Arrays.asList("今日大盘走势解读", "量价关系", "期货VIP", "财报入门",
				"大盘周线级别分析", "王明远", "原油库存数据解读", "李思涵", "均线系统实战")));

		// One entry per id, in the same order. A guest asking for the personal centre, VIP, saved
		// or followed lists is sent to LoginActivity instead. Extras show as in Bundle.toString,
		// e.g. "{from=0}".
		assertEquals(Arrays.asList("SearchActivity", "LoginActivity", "LoginActivity", "LoginActivity", "LoginActivity",
				"ZhiDianYuActivity{from=0}", "ZhiDianYuActivity{from=2}", "ZhiDianYuActivity{from=1}", "TrainCourseWebActivity",
				"VipCareSaveHActivity{from=3}", "LubodetailActivity{roomId=1, roomVideoID=101}",
				"ZhiboDetailActivity{roomId=2, isLiving=-1}", "LubodetailActivity{roomId=5, roomVideoID=124}",
				"LubodetailActivity{roomId=2, roomVideoID=109}"),
				opened(home, R.id.layoutMainSearch, R.id.layoutMainMy, R.id.layoutMainVip, R.id.layoutMainSave, R.id.layoutMainCare,
						R.id.layoutZhibo, R.id.layoutYugao, R.id.layoutDiaobo7, R.id.layoutPeixun, R.id.layoutHistory,
						R.id.layoutRecommend0, R.id.layoutRecommend2, R.id.layoutRecommend3, R.id.layoutDiaobo1));

		// the stand-in's V2.1.0 is newer than the app's V2.0.3: yes downloads the stand-in's file
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) update.findViewById(R.id.txtvMess)).getText().toString().contains("修复已知问题"));
		update.findViewById(R.id.txtvBtnOk).performClick();
		ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog closes when the download ends; 100 means the whole file arrived.
		waitFor(() -> !download.isShowing());
		assertEquals(100, download.getProgress());
		assertNull(next(home)); // not signed like the app: no installer

		Dialog exit = back(home);
		// The backdrop shows only while the exit dialog does and is hidden again on cancel.
		assertEquals(View.VISIBLE, home.findViewById(R.id.exitDialogGround).getVisibility());
		exit.findViewById(R.id.txtvBtnCancel).performClick();
		assertFalse(exit.isShowing() || home.isFinishing());
		assertEquals(View.GONE, home.findViewById(R.id.exitDialogGround).getVisibility());
		// The condition never holds, so this simply spends the full 1100 ms.
		Host.waitUntil(() -> false, 1100); // keys within a second of the last are dropped
		Dialog exit2 = back(home);
		// Each back press builds a new exit dialog rather than reshowing the cancelled one.
		assertNotSame(exit, exit2);
		exit2.findViewById(R.id.txtvBtnOk).performClick();
		assertTrue(home.isFinishing());
	}

	/** The saved user is restored on the next start; once the server drops the token's user, HttpEngine's 40001 opens the login screen. */
	@Test
	public void restoredUserOpensHisScreensUntilTheServerDropsHim() throws Exception {
		startAppAndLogIn(newAccount());
		KApplication app = (KApplication) RuntimeEnvironment.getApplication();
		app.setUserBean(null); // a new start
		Activity home = startApp();
		assertTrue(app.getUserBean().isLogined());
		assertEquals(Arrays.asList("PersonCenterActivity", "VipCareSaveHActivity{from=0}", "VipCareSaveHActivity{from=2}",
				"VipCareSaveHActivity{from=1}"), opened(home, R.id.layoutMainMy, R.id.layoutMainVip, R.id.layoutMainSave, R.id.layoutMainCare));

		// With the token no longer bound to a user, the personal centre's next request fails and
		// sends the app back to login.
		Accounts.get().unbind(app.getUserBean().getToken());
		click(home, R.id.layoutMainMy);
		Activity centre = next(home);
		// The centre finishes itself before the login screen is started from it.
		waitFor(centre::isFinishing);
		assertTrue(next(centre) instanceof LoginActivity);
		assertFalse(app.getUserBean().isLogined());
	}

	/** The banners (a room link may carry more query text) and, offline, the banners' and forecast's failures reach the main thread. */
	@Test
	public void bannersAndForecastAnswerOnTheMainThread() throws Exception {
		KBaseActivity home = (KBaseActivity) startApp();
		ApiAction api = ((KApplication) RuntimeEnvironment.getApplication()).getAppAction();
		String token = ((KApplication) RuntimeEnvironment.getApplication()).getUserBean().getToken();
		// The callbacks and waitFor may run on different threads.
		List<Object> heard = new CopyOnWriteArrayList<Object>();
		api.getBannerList(home, token, 1, heard(heard));
		waitFor(() -> heard.size() == 1);
		List<String> rooms = new ArrayList<String>();
		for (BannerBean banner : (List<BannerBean>) heard.get(0)) {
			// The second value is -1 where a banner carries no video, as in the expected list.
			rooms.add(banner.getRoomid() + "/" + banner.getVideoId());
		}
		assertEquals(Arrays.asList("1/-1", "3/115", "2/-1"), rooms);

		// Every network the manager reports is marked disconnected, so none is left connected.
		for (NetworkInfo network : ((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED); // offline
		}
		api.getBannerList(home, token, 1, heard(heard));
		api.wonderfulRoomForecast(home, token, 1, 21, heard(heard));
		// One more entry per call; index 0 still holds the first banners.
		waitFor(() -> heard.size() == 3);
		assertEquals(Arrays.asList("failed on the main thread", "failed on the main thread"), heard.subList(1, 3));
	}

	/** Records what the listener hears: the data, or on which thread a failure came. */
	private static <T> ActionCallbackListener<T> heard(List<Object> heard) {
		return new ActionCallbackListener<T>() {
			public void onSuccess(T data, String msg) {
				heard.add(data);
			}

			public void onFailure(int errorCode, String msg) {
				// The thread name is kept so a failing assertion shows where the failure came.
				heard.add(Looper.myLooper() == Looper.getMainLooper() ? "failed on the main thread" : "failed on " + Thread.currentThread().getName());
			}
		};
	}

	/** Clicks each control; returns the screen each asked for, with its extras. */
	private static List<String> opened(Activity home, int... ids) {
		List<String> screens = new ArrayList<String>();
		for (int id : ids) {
			click(home, id);
			// Each call takes one started intent off the queue, so every click must start exactly
			// one screen or the entries shift.
			Intent intent = shadowOf(home).getNextStartedActivity();
			// "com.britenor.jumitv.activity.SearchActivity" becomes "SearchActivity", and
			// "Bundle[{from=0}]" becomes "{from=0}".
			screens.add(intent.getComponent().getClassName().replaceAll(".*\\.", "")
					+ (intent.getExtras() == null ? "" : intent.getExtras().toString().replaceAll("Bundle\\[(.*)\\]", "$1")));
		}
		return screens;
	}

	private static Dialog back(Activity home) {
		// The key goes straight to onKeyDown, which the home screen drops within a second of the
		// previous key.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DialogExit && dialog.isShowing());
		return dialog;
	}
}

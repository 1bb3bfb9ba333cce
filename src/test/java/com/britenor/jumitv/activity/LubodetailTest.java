/*
 * Drives the recorded-video screen end to end against Robolectric's media player shadow.
 * registerMedia routes every player the app creates into players and gives the video URLs for ids
 * 101 to 124 a fixed length. openVideo builds the activity, fires the surface callbacks by hand
 * and runs it past the preparation delay. call turns one asynchronous API request into a blocking
 * return. VipPurchaseTest reuses these static helpers, so registerMedia has to run before any test
 * that opens a video.
 */
package com.britenor.jumitv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.britenor.jumitv.AppTest;
import com.britenor.jumitv.R;
import com.britenor.jumitv.dbase.LookHistoryDB;
import com.britenor.jumitv.http.ActionCallbackListener;
import com.britenor.jumitv.model.CollectionRoomVideoBean;
import com.britenor.jumitv.model.CollectionRoomVideoListBean;
import com.britenor.jumitv.model.RoomBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import stub.Host;

/** A recorded video plays, is collected and uncollected, goes into the history; another video of the room plays. */
public class LubodetailTest extends AppTest {

	/**
	 * Every ShadowMediaPlayer created since the last registerMedia, oldest first; it is static and
	 * shared with VipPurchaseTest, so it outlives a test instance.
	 */
	static final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void media() {
		registerMedia();
	}

	/** The host's media part: the stand-in's video files decode in half a second, and last a minute. */
	static void registerMedia() {
		// Without this clear the static list would keep players from earlier tests in the same
		// JVM.
		players.clear();
		// The create listener is how the test reaches the player the app builds privately; each
		// new shadow is appended as the app constructs it.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		for (int id = 101; id <= 124; id++) {
			// MediaInfo(60000, 500) gives each video a 60000 ms duration and a 500 ms preparation
			// delay; the duration is what later shows as 01:00 in the full-screen controller.
			ShadowMediaPlayer.addMediaInfo(video(id), new ShadowMediaPlayer.MediaInfo(60000, 500));
		}
	}

	static ShadowMediaPlayer player() {
		// Returns the newest player; with an empty list get(-1) throws IndexOutOfBoundsException,
		// so a video must have been opened first.
		return players.get(players.size() - 1);
	}

	static DataSource video(int id) {
		return DataSource.toDataSource("http://media.tvservice.example/vod/" + id + ".mp4");
	}

	/** Opens the video as the lists do; the display makes the video surface before decoding ends (the host's part). */
	static LubodetailActivity openVideo(int roomId, int videoId) {
		// The activity reads the room and video ids from these two extras, the same keys the
		// search screen puts on its intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LubodetailActivity.class).putExtra("roomId", roomId).putExtra("roomVideoID", videoId);
		ActivityController<LubodetailActivity> controller = Robolectric.buildActivity(LubodetailActivity.class, intent).create();
		// The surface callbacks are registered during create(), and they are fired here before
		// start() so a surface exists when the activity begins playback.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) controller.get().findViewById(R.id.surfaceview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		LubodetailActivity lubo = controller.start().postCreate(null).resume().visible().get();
		settle();
		// Idling one second passes the 500 ms preparation delay, so the player has finished
		// preparing and can reach STARTED before the caller asserts.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return lubo;
	}

	static String text(KBaseActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Makes one of the app's API requests as the signed-in user; returns its data, or null when it failed. */
	@SuppressWarnings("unchecked")
	static <T> T call(BiConsumer<String, ActionCallbackListener<T>> request) {
		// Slot 0 holds the data and slot 1 the message; a non-null message marks the request as
		// finished, so a callback that passes a null message never ends the wait below.
		Object[] answer = new Object[2];
		request.accept(KBaseActivity.application.getUserBean().getToken(), new ActionCallbackListener<T>() {
			@Override
			public void onSuccess(T data, String message) {
				answer[0] = data;
				answer[1] = message;
			}

			@Override
			public void onFailure(int errorEvent, String message) {
				answer[1] = message;
			}
		});
		waitFor(() -> answer[1] != null);
		// On failure slot 0 is never set, so the cast returns null, which is how callers detect a
		// refused request.
		return (T) answer[0];
	}

	private static List<Integer> collected(LubodetailActivity lubo) {
		List<Integer> ids = new ArrayList<Integer>();
		// Only the first page of 12 is read, which is enough for the one or zero collected videos
		// asserted here; a null page counts as an empty list.
		CollectionRoomVideoListBean page = call((token, l) -> lubo.appAction.collectionRoomVideoList(lubo, token, 1, 12, l));
		for (CollectionRoomVideoBean bean : page == null ? new ArrayList<CollectionRoomVideoBean>() : page.getList()) {
			ids.add(bean.getRoomVideoID());
		}
		return ids;
	}

	@Test
	public void playsCollectsAndRecordsHistory() throws Exception {
		startAppAndLogIn(newAccount());
		LubodetailActivity lubo = openVideo(1, 102);
		ListView list = lubo.findViewById(R.id.listview_videos);
		assertEquals(8, list.getAdapter().getCount());
		List<String> texts = Host.visibleTexts(lubo);
		assertTrue(texts.toString(), texts.containsAll(List.of("量价关系入门", "收藏", "明远看盘", "房间ID：1", "投资有风险，入市需谨慎", "大盘周线级别分析")));
		ShadowMediaPlayer player = player();
		assertEquals(video(102), player.getDataSource());
		assertEquals(STARTED, player.getState());
		assertEquals(View.GONE, lubo.findViewById(R.id.loadingView).getVisibility());

		// full screen shows the controller: pause, resume, then the right key on its bar seeks
		click(lubo, R.id.btnVideoFull);
		// 01:00 is the 60000 ms duration registered in registerMedia, shown as minutes and
		// seconds.
		assertTrue(Host.visibleTexts(lubo).contains("01:00"));
		// The pause button toggles, so one click goes to PAUSED and the next back to STARTED.
		click(lubo, R.id.pause);
		assertEquals(PAUSED, player.getState());
		click(lubo, R.id.pause);
		assertEquals(STARTED, player.getState());
		SeekBar bar = lubo.findViewById(R.id.mediacontroller_progress);
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		ShadowLooper.idleMainLooper();
		// The right key on the bar must move playback forward by at least 3000 ms while leaving it
		// playing.
		assertTrue(String.valueOf(player.getCurrentPositionRaw()), player.getCurrentPositionRaw() >= 3000);
		assertEquals(STARTED, player.getState());

		// Each click flips the saved state; the label is awaited first and then the server's
		// collection list is read back through call to confirm it.
		click(lubo, R.id.txtvBtnSave);
		waitFor(() -> text(lubo, R.id.txtvBtnSave).equals("已收藏"));
		assertEquals(List.of(102), collected(lubo));
		click(lubo, R.id.txtvBtnSave);
		waitFor(() -> text(lubo, R.id.txtvBtnSave).equals("收藏"));
		assertEquals(List.of(), collected(lubo));

		// Row 0 of the room's list is video 101, as the data-source assertion below confirms.
		list.performItemClick(null, 0, 0);
		waitFor(() -> text(lubo, R.id.txtvRoomName).equals("大盘周线级别分析"));
		settle();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(video(101), player.getDataSource());
		assertEquals(STARTED, player.getState());
		assertEquals(8, list.getAdapter().getCount());

		// Both watched videos are in the history, newest first: 101 at index 0, then the first
		// video, 102, by its title.
		List<RoomBean> history = new LookHistoryDB(lubo).getAllHistory();
		assertEquals(2, history.size());
		assertEquals(101, history.get(0).getRoomVideoID());
		assertEquals("量价关系入门", history.get(1).getTitle());
	}
}

/*
 * Drives the list screen opened from the home screen through its tabs and checks how many items
 * each grid holds and which screen each item opens. Each test clicks a home control, takes the
 * started screen with next, polls the grid's child count with waitFor, then asserts the count
 * again after settle so that a late extra page would fail the test. The third test also calls
 * ApiAction directly to follow, collect and buy for a fresh account, counting successes in one
 * AtomicInteger before it reopens the tabs.
 */
package com.britenor.jumitv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britenor.jumitv.AppTest;
import com.britenor.jumitv.KApplication;
import com.britenor.jumitv.R;
import com.britenor.jumitv.dbase.DBHelper;
import com.britenor.jumitv.dbase.LookHistoryDB;
import com.britenor.jumitv.http.ActionCallbackListener;
import com.britenor.jumitv.model.CollectionRoomVideoBean;
import com.britenor.jumitv.model.CollectionRoomVideoListBean;
import com.britenor.jumitv.mywidget.DialogBuyVip;
import com.britenor.jumitv.mywidget.MyButtonView;
import com.britenor.jumitv.presenter.ApiAction;
import com.britenor.jumitv.util.DateUtil;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stub.Accounts;

/** The live/recorded/forecast lists and the user's own lists, opened from the home screen. */
public class ListsTest extends AppTest {

	/**
	 * Covers the three public tabs in the order a user would visit them, each one reusing the same
	 * grid view.
	 */
	@Test
	public void liveRecordedAndForecastTabs() throws Exception {
		Activity home = startApp();
		click(home, R.id.layoutZhibo);
		Activity lists = next(home);
		ViewGroup grid = lists.findViewById(R.id.layoutContent);
		// live: the 5 rooms, live ones first; a free room opens, a VIP room asks a guest to log in
		waitFor(() -> grid.getChildCount() == 5);
		// The first child must be a room that is already live, because live rooms are listed
		// first.
		assertEquals("[已开课]今日大盘走势解读", title(grid, 0));
		grid.getChildAt(0).performClick();
		// The default of 0 passed to getIntExtra means a missing isLiving extra also fails the
		// test.
		assertEquals(1, started(lists, ZhiboDetailActivity.class).getIntExtra("isLiving", 0));
		grid.getChildAt(1).performClick();
		// started asserts the class itself, so the intent it returns is not needed here.
		started(lists, LoginActivity.class);

		// recorded: 21 of the 26 videos, the other 5 on scrolling to the bottom; a video opens
		click(lists, R.id.txtvBtnDianbo);
		// Paging: the first page brings 21 items, and scrolling to the bottom brings the last 5,
		// for 26 in all.
		waitFor(() -> grid.getChildCount() == 21);
		scrollToBottom(lists);
		waitFor(() -> grid.getChildCount() == 26);
		// A second scroll past the last page must add nothing: after settle the count is still 26.
		scrollToBottom(lists);
		settle();
		assertEquals(26, grid.getChildCount());
		grid.getChildAt(0).performClick();
		assertEquals(101, started(lists, LubodetailActivity.class).getIntExtra("roomVideoID", 0));

		// forecast: one block per start time, tomorrow 20:00 holding two rooms; a room opens
		click(lists, R.id.txtvBtnYuGao);
		waitFor(() -> grid.getChildCount() == 3);
		// Only the day, hour and minute are set; the seconds and milliseconds keep their current
		// values.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 20);
		c.set(Calendar.MINUTE, 0);
		assertEquals(DateUtil.getStringfromDateTimeHan(c.getTimeInMillis()), ((TextView) grid.getChildAt(0).findViewById(R.id.txtvTimeTag)).getText().toString());
		// Each time block holds its own inner grid of rooms.
		ViewGroup block = grid.getChildAt(0).findViewById(R.id.layoutGridRoom);
		assertEquals(2, block.getChildCount());
		assertEquals("本周黄金行情前瞻", title(block, 0));
		block.getChildAt(0).performClick();
		Intent room = started(lists, ZhiboDetailActivity.class);
		assertEquals(3, room.getIntExtra("roomId", 0));
		// A forecast room opens with isLiving -1, unlike the live list's 1.
		assertEquals(-1, room.getIntExtra("isLiving", 0));
	}

	/** On a TV (not in touch mode) the tab asked for takes the focus while the screen is made; its list still loads once. */
	@Test
	public void focusedStartingTabLoadsOnce() throws Exception {
		Activity home = startApp();
		click(home, R.id.layoutDiaobo7); // the recorded tab
		// The controller only holds the activity; it is not yet created, so the inflater factory
		// can be installed before the layout is inflated.
		ActivityController<ZhiDianYuActivity> opening = Robolectric.buildActivity(ZhiDianYuActivity.class, shadowOf(home).getNextStartedActivity());
		// An inflater accepts only one factory, so it has to be set before setup inflates the
		// layout.
		opening.get().getLayoutInflater().setFactory2(new LayoutInflater.Factory2() {
			public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
				// The four-argument form delegates to the three-argument form, so both inflation
				// paths swap in the tab.
				return onCreateView(name, context, attrs);
			}

			public View onCreateView(String name, Context context, AttributeSet attrs) {
				if (!name.equals(MyButtonView.class.getName())) {
					// Returning null lets the inflater build every other view in the normal way.
					return null;
				}
				View tab = new MyButtonView(context, attrs);
				tab.setFocusableInTouchMode(true); // takes focus here as it does on a TV
				return tab;
			}
		});
		// setup moves the activity through create, start, resume and visible, so the focused tab
		// triggers its load during this call.
		Activity lists = opening.setup().get();
		assertTrue(lists.findViewById(R.id.txtvBtnDianbo).isFocused());
		ViewGroup grid = lists.findViewById(R.id.layoutContent);
		// The check accepts any count of 21 or more, then requires exactly 21 after settle, so a
		// second load of the same tab would show up as extra children.
		waitFor(() -> grid.getChildCount() >= 21);
		settle();
		assertEquals(21, grid.getChildCount());
	}

	@Test
	public void vipFollowedCollectedAndHistory() throws Exception {
		Activity home = startApp();
		click(home, R.id.layoutMainVip); // a guest is sent to log in first
		Activity login = next(home);
		assertTrue(login instanceof LoginActivity);
		String phone = newAccount();
		logIn(login, phone);

		click(home, R.id.layoutMainVip);
		Activity lists = next(home);
		ViewGroup grid = lists.findViewById(R.id.layoutContent);
		TextView nodata = lists.findViewById(R.id.txtvNodata);
		// Each tab shows its own empty message; the wait checks both the text and the visibility
		// because switching tabs changes the text.
		waitFor(() -> nodata.getVisibility() == View.VISIBLE);
		assertEquals("还没有购买任何VIP房间，去寻找你的私人顾问吧", nodata.getText());
		click(lists, R.id.txtvBtnCare);
		waitFor(() -> "请选择您喜爱的讲师房间，然后用力关注吧".equals(nodata.getText()) && nodata.getVisibility() == View.VISIBLE);
		click(lists, R.id.txtvBtnSave);
		waitFor(() -> "您还没有收藏视频课程，去录播视频里试一试".equals(nodata.getText()) && nodata.getVisibility() == View.VISIBLE);
		click(lists, R.id.txtvBtnHistory);
		// The history tab is asserted right after the click with no wait, so its empty state must
		// be set during the click itself.
		assertEquals("您还没有观看过视频课程，去录播视频里试一试", nodata.getText());
		assertEquals(0, grid.getChildCount());

		// what the detail screens leave: a followed room, 13 collected videos, a bought VIP room
		KApplication app = (KApplication) RuntimeEnvironment.getApplication();
		ApiAction api = app.getAppAction();
		String token = app.getUserBean().getToken();
		// Counts successful callbacks: 1 follow, 13 collections and 1 purchase make the 15 awaited
		// below.
		AtomicInteger done = new AtomicInteger();
		MainZActivity main = (MainZActivity) home;
		api.followRoom(main, token, 1, counted(done));
		for (int id = 101; id <= 126; id++) {
			// Gives ShadowMediaPlayer a 1800000 ms media entry for every video URL from 101 to
			// 126, so whichever collected video is played later can be prepared.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.tvservice.example/vod/" + id + ".mp4"), new ShadowMediaPlayer.MediaInfo(1800000, 0));
		}
		for (int id : new int[] { 101, 102, 103, 104, 105, 106, 107, 108, 111, 113, 115, 116, 117 }) {
			api.collectionRoomVideo(main, token, id, counted(done));
		}
		// The account is credited 30 before the purchase call, which also passes 30.
		Accounts.get().credit(Accounts.get().byPhone(phone).id, 30);
		api.payLecturerService(main, token, Accounts.get().lecturerOf(2).intValue(), 2, 21, 0, 30, counted(done));
		waitFor(() -> done.get() == 15);

		click(lists, R.id.txtvBtnVip);
		waitFor(() -> grid.getChildCount() == 1);
		assertEquals("思涵期货VIP", title(grid, 0));
		// The bought room must report 30 days left.
		assertEquals("还剩30天到期", ((TextView) grid.getChildAt(0).findViewById(R.id.txtvTimeLong)).getText().toString());
		grid.getChildAt(0).performClick(); // renews
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogBuyVip);
		ShadowDialog.getLatestDialog().dismiss();

		click(lists, R.id.txtvBtnCare);
		waitFor(() -> grid.getChildCount() == 1);
		assertEquals("[已开课]今日大盘走势解读", title(grid, 0));
		grid.getChildAt(0).performClick();
		assertEquals(1, started(lists, ZhiboDetailActivity.class).getIntExtra("roomId", 0));

		click(lists, R.id.txtvBtnSave);
		// 13 collected videos arrive as a page of 12 and then a page of 1.
		waitFor(() -> grid.getChildCount() == 12);
		scrollToBottom(lists);
		waitFor(() -> grid.getChildCount() == 13);
		scrollToBottom(lists);
		settle();
		assertEquals(13, grid.getChildCount());
		assertEquals(View.GONE, nodata.getVisibility());

		// back at the top, a quick pass over the tabs: only the tab in view fills the grid
		lists.findViewById(R.id.srcollvContent).scrollTo(0, 0);
		click(lists, R.id.txtvBtnCare);
		click(lists, R.id.txtvBtnSave);
		click(lists, R.id.txtvBtnCare);
		click(lists, R.id.txtvBtnSave);
		// Four quick switches end on the collected tab; answers from the earlier tabs must not add
		// to the grid, so after settle it holds exactly that tab's first page of 12.
		waitFor(() -> grid.getChildCount() >= 12);
		settle();
		assertEquals(12, grid.getChildCount());

		// watching a collected video puts it in the history
		String title = title(grid, 0);
		grid.getChildAt(0).performClick();
		// peek leaves the intent in the queue, so next can still start the detail screen from it.
		int watched = shadowOf(lists).peekNextStartedActivity().getIntExtra("roomVideoID", 0);
		next(lists);
		// The history row is written while the detail screen runs, so the test polls the database
		// rather than checking once.
		waitFor(() -> new LookHistoryDB(app).getAllHistory().size() == 1);
		click(lists, R.id.txtvBtnHistory);
		assertEquals(1, grid.getChildCount());
		assertEquals(title, title(grid, 0));
		grid.getChildAt(0).performClick();
		assertEquals(watched, started(lists, LubodetailActivity.class).getIntExtra("roomVideoID", 0));
		// Deletes row id 1, which the check above showed to be the only row; the check after it
		// confirms the table is empty.
		new LookHistoryDB(app).del(1, DBHelper.DB_TABLE[0]); // its only row
		assertTrue(new LookHistoryDB(app).getAllHistory().isEmpty());

		// a collected VIP video is paid, a free one free, as in the other lists
		api.collectionRoomVideo(main, token, 109, counted(done));
		// One more collection raises the count from 15 to 16.
		waitFor(() -> done.get() == 16);
		List<CollectionRoomVideoBean> saved = new CopyOnWriteArrayList<CollectionRoomVideoBean>();
		api.collectionRoomVideoList(main, token, 1, 12, new ActionCallbackListener<CollectionRoomVideoListBean>() {
			public void onSuccess(CollectionRoomVideoListBean data, String msg) {
				saved.addAll(data.getList());
			}

			public void onFailure(int errorCode, String msg) {
				throw new AssertionError(msg);
			}
		});
		waitFor(() -> saved.size() == 12);
		// The video collected last, 109, comes first, so the list is newest first.
		assertEquals(109, saved.get(0).getRoomVideoID());
		assertTrue(!saved.get(0).isFree() && saved.get(1).isFree());

		// past the last page of follows the rooms stay, with no hint over them
		api.followRoom(main, token, 3, counted(done));
		api.followRoom(main, token, 5, counted(done));
		// Rooms 3 and 5 join room 1 as follows, bringing the count to 18 and the care tab to 3
		// rooms.
		waitFor(() -> done.get() == 18);
		click(lists, R.id.txtvBtnCare);
		waitFor(() -> grid.getChildCount() == 3);
		scrollToBottom(lists);
		// Scrolling past the last page must neither clear the 3 rooms nor show the empty message.
		settle();
		assertEquals(3, grid.getChildCount());
		assertEquals(View.GONE, nodata.getVisibility());
	}

	/**
	 * Increments done for each success; any failure throws AssertionError on whatever thread
	 * delivers it.
	 */
	private static <T> ActionCallbackListener<T> counted(AtomicInteger done) {
		return new ActionCallbackListener<T>() {
			public void onSuccess(T data, String msg) {
				done.incrementAndGet();
			}

			public void onFailure(int errorCode, String msg) {
				throw new AssertionError(msg);
			}
		};
	}

	/**
	 * Reads the title text of the grid's i-th child.
	 */
	private static String title(ViewGroup grid, int i) {
		return ((TextView) grid.getChildAt(i).findViewById(R.id.txtvTitle)).getText().toString();
	}

	/**
	 * Pops the next started intent and fails unless it targets the given class; the popped intent
	 * is then gone from the queue.
	 */
	private static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}
}

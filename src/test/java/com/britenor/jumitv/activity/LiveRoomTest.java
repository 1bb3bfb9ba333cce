/*
 * Opens live room 1 from the home screen's live list and checks its chat, member count, gifts,
 * follow button and a start that has no user bean yet. Extra users join the same chat room on
 * their own ProtobufTCPConnection after Accounts is given a user, a credit and a token binding.
 * Their listeners append join and leave entries to the shared static events list, which tests
 * clear before they check the order of entries. openRoom returns the room's ActivityController so
 * that tests can drive pause, resume, stop and destroy themselves.
 */
package com.britenor.jumitv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.bangtai.chat.config.ProtobufTCPConnectionConfiguration;
import com.android.bangtai.chat.net.tcp.ProtobufTCPConnection;
import com.android.bangtai.chat.service.muc.MUCRoomUserListener;
import com.android.bangtai.chat.service.muc.MUCUser;
import com.android.bangtai.chat.service.muc.MucRoom;
import com.britenor.jumitv.AppTest;
import com.britenor.jumitv.KApplication;
import com.britenor.jumitv.R;
import com.britenor.jumitv.model.MessageBean;
import com.britenor.jumitv.model.RoomBean;
import com.britenor.jumitv.mywidget.DialogBuyVip;
import com.britenor.jumitv.mywidget.DialogRecharge;
import com.britenor.jumitv.mywidget.DialogZhibo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.Accounts;
import stub.ChatServer;

/** The live room, opened from the home screen's live list, against the API and chat stand-ins. */
public class LiveRoomTest extends AppTest {

	/**
	 * Raised on each otherUser call, so every extra user gets a different phone number.
	 */
	private static int clients;
	/** The joins and leaves that the other users saw. */
	private static final List<String> events = new CopyOnWriteArrayList<String>();

	/** Another user in room 1, on a chat client of its own. */
	private static MucRoom otherUser(String nickname, int credit) throws Exception {
		// The phone number ends in the new value of clients, giving a distinct account each call.
		Accounts.User user = Accounts.get().addUser("1360000" + (++clients), "md5", nickname, null);
		Accounts.get().credit(user.id, credit);
		// Binds the token to the user, so that the chat login below can use it.
		Accounts.get().bind("room-token-" + user.id, user.id);
		ProtobufTCPConnectionConfiguration config = new ProtobufTCPConnectionConfiguration();
		config.setServerHost("chat.example");
		config.setServerPort(9333);
		ProtobufTCPConnection connection = new ProtobufTCPConnection(config);
		// connect has to come before login, and login before the room service is used.
		connection.connect();
		connection.login("room-token-" + user.id);
		MucRoom room = connection.getMUCService().getMUCRoom(1);
		// The listener is registered before joinRoom, so no join or leave that arrives after the
		// join is missed.
		room.registMUCRoomUserListener(new MUCRoomUserListener() {
			public void joinRoom(MUCUser user) { events.add("join:" + user.getNickname()); }
			public void leaveRoom(MUCUser user) { events.add("leave:" + user.getNickname()); }
			public void onSilenced(String msg) {}
			public void onAddToBlacklist(String msg) {}
		});
		room.joinRoom();
		return room;
	}

	/** Opens room 1 from the home screen's live list and waits until its user has joined the chat room. */
	private static ActivityController<ZhiboDetailActivity> openRoom(Activity home) throws Exception {
		click(home, R.id.layoutZhibo);
		Activity list = next(home);
		// The live list loads asynchronously, so the test waits until a view tagged with room 1's
		// RoomBean exists.
		waitFor(() -> room(list.getWindow().getDecorView()) != null);
		room(list.getWindow().getDecorView()).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// setup runs the room through its whole start-up; the controller is returned so later
		// lifecycle steps stay in the test's hands.
		ActivityController<ZhiboDetailActivity> room = Robolectric.buildActivity(ZhiboDetailActivity.class, intent).setup();
		// The label gets its count prefix only once the user has joined the chat room.
		waitFor(() -> text(room.get(), R.id.txtvLableVideos).startsWith("互动专区("));
		return room;
	}

	/**
	 * Depth-first search that returns the first view tagged with room 1's RoomBean, or null when
	 * none is found.
	 */
	private static View room(View view) {
		if (view.getTag() instanceof RoomBean && ((RoomBean) view.getTag()).getRoomID() == 1) {
			return view;
		}
		// For a view that is not a ViewGroup the loop condition fails at once, so leaves end the
		// search early.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = room(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean chatShows(Activity room, String name, String message) {
		// Before the chat list has an adapter the loop does not run, and the method returns false.
		ListAdapter adapter = ((ListView) room.findViewById(R.id.listview_chat)).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			MessageBean bean = (MessageBean) adapter.getItem(i);
			if (bean.getSendUserName().equals(name) && bean.getMessage().equals(message)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Chat messages and events carry nicknames, so a phone number is mapped to its account's
	 * nickname.
	 */
	private static String nick(String phone) {
		return Accounts.get().byPhone(phone).nickname;
	}

	@Test
	public void chatJoinsShowsMessagesAndCountsAndRejoinsOnReturn() throws Exception {
		String phone = newAccount();
		MucRoom bob = otherUser("bob", 0);
		ActivityController<ZhiboDetailActivity> controller = openRoom(startAppAndLogIn(phone));
		ZhiboDetailActivity room = controller.get();
		waitFor(() -> "今日大盘走势解读".equals(text(room, R.id.txtvRoomName)));
		assertTrue(text(room, R.id.txtvLecName).startsWith("王明远（粉丝："));
		assertEquals("http://media.tvservice.example/live/1.m3u8", shadowOf((VideoView) room.findViewById(R.id.video_view)).getVideoPath());
		waitFor(() -> bob.getOccupants().contains(nick(phone)));
		// cid joining must raise the label to others plus 1, and its leaving must bring it back to
		// others.
		int others = bob.getOccupants().size(); // those in the room besides the user, with bob
		assertEquals("互动专区(" + others + "人)", text(room, R.id.txtvLableVideos));

		bob.sendMessage("hello");
		waitFor(() -> chatShows(room, "bob", "hello"));
		MucRoom cid = otherUser("cid", 0);
		waitFor(() -> text(room, R.id.txtvLableVideos).equals("互动专区(" + (others + 1) + "人)"));
		cid.leave();
		waitFor(() -> text(room, R.id.txtvLableVideos).equals("互动专区(" + others + "人)"));

		events.clear();
		// Pausing and resuming must make the user leave and then rejoin, so the wait looks for a
		// join after the leave.
		controller.pause().resume(); // back from another screen: it leaves and joins again
		waitFor(() -> events.contains("leave:" + nick(phone)) && events.lastIndexOf("join:" + nick(phone)) > events.indexOf("leave:" + nick(phone)));
		settle();
		assertEquals("互动专区(" + others + "人)", text(room, R.id.txtvLableVideos));

		events.clear();
		// After the connection is dropped, a join later than the last leave shows that the room
		// reconnected by itself.
		ChatServer.drop(((KApplication) RuntimeEnvironment.getApplication()).getUserBean().getToken()); // the network breaks
		waitFor(() -> events.lastIndexOf("join:" + nick(phone)) > events.lastIndexOf("leave:" + nick(phone)));
		settle();
		assertEquals("互动专区(" + others + "人)", text(room, R.id.txtvLableVideos));

		click(room, R.id.btnVideoFull);
		assertEquals(View.GONE, room.findViewById(R.id.hscroolv_gift).getVisibility());
		// While in full screen, the first back key only leaves full screen, and the screen stays
		// open.
		back(room); // out of full screen
		assertEquals(View.VISIBLE, room.findViewById(R.id.hscroolv_gift).getVisibility());
		assertFalse(room.isFinishing());
		back(room);
		assertTrue(room.isFinishing());
		controller.pause().stop().destroy();
		// Destroying the room must make the user leave and must show the closed-connection toast.
		waitFor(() -> events.lastIndexOf("leave:" + nick(phone)) > events.lastIndexOf("join:" + nick(phone)));
		waitFor(() -> "连接已经关闭".equals(toast()));
	}

	private static void back(Activity activity) throws InterruptedException {
		Thread.sleep(1100); // the screen takes one key or click a second, by the wall clock
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void giftIsRefusedUntilTheWalletIsCreditedThenSent() throws Exception {
		String phone = newAccount();
		ZhiboDetailActivity room = openRoom(startAppAndLogIn(phone)).get();
		ViewGroup gifts = (ViewGroup) room.findViewById(R.id.layout_gifts);
		// The room lists 4 gifts.
		waitFor(() -> gifts.getChildCount() == 4);
		assertEquals("鲜花", ((TextView) gifts.getChildAt(0).findViewById(R.id.txtvGiftName)).getText().toString());
		KApplication app = (KApplication) RuntimeEnvironment.getApplication();

		gifts.getChildAt(0).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogZhibo);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("余额不足，要去充值吗?", ((TextView) prompt.findViewById(R.id.txtvMess)).getText().toString());
		prompt.findViewById(R.id.txtvBtnOk).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogRecharge);
		// A refused gift leaves the wallet at 0 both in the app and in the account.
		assertEquals(0, app.getUserBean().getWallet());
		assertEquals(0, Accounts.get().byPhone(phone).wallet);

		Accounts.get().credit(Accounts.get().byPhone(phone).id, 5);
		Thread.sleep(1100); // one click a second
		gifts.getChildAt(0).performClick();
		// A wallet of 5 falls to 4, so the first gift costs 1.
		waitFor(() -> app.getUserBean().getWallet() == 4);
		waitFor(() -> chatShows(room, nick(phone), nick(phone) + "送给老师1个鲜花"));
	}

	@Test
	public void giftFromAnotherUserShowsInASlot() throws Exception {
		ZhiboDetailActivity room = openRoom(startAppAndLogIn(newAccount())).get();
		waitFor(() -> ((ViewGroup) room.findViewById(R.id.layout_gifts)).getChildCount() == 4);
		MucRoom bob = otherUser("bob", 10);
		// With the choreographer paused, frames are drawn only as the loops below move the clock,
		// so the slot's changes can be observed step by step.
		ShadowChoreographer.setPaused(true); // frames only as the clock moves, to watch the slot
		// The chat message and the slot show a count of 3, and the icon checked below belongs to
		// gift 2.
		bob.sendGiftMess(1, 2, 3);
		waitFor(() -> chatShows(room, "bob", "bob送给老师3个掌声"));
		View slot = room.findViewById(R.id.layoutGiftAnim_0);
		int ms = 0;
		// Advances the main looper in 16 ms steps for up to 4 s until the slot shows; the bound
		// keeps the loop finite, and the assertion that follows reports the failure.
		for (; ms < 4000 && slot.getVisibility() != View.VISIBLE; ms += 16) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
		assertEquals(View.VISIBLE, slot.getVisibility());
		assertEquals("bob送", ((TextView) slot.findViewById(R.id.txtvNickName)).getText().toString());
		assertEquals("3", ((TextView) slot.findViewById(R.id.txtvGiftNum)).getText().toString());
		assertTrue(slot.getAnimation() != null);
		assertEquals("http://img.portal-a.example/images/WebAdmin/gift2.png", room.appAction.getGiftIconName(2)[0]);
		// Gives the slot up to 7 s of 16 ms steps to hide again.
		for (ms = 0; ms < 7000 && slot.getVisibility() == View.VISIBLE; ms += 16) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
		assertEquals(View.GONE, slot.getVisibility());
	}

	@Test
	public void roomOpensBeforeAnyUserIsRestored() throws Exception {
		// as when the system brings the room back without the splash screen: no user bean yet
		assertEquals(null, ((KApplication) RuntimeEnvironment.getApplication()).getUserBean());
		// Starts the room directly with its extras, bypassing the home screen and any login.
		ZhiboDetailActivity room = open(ZhiboDetailActivity.class, new Intent().putExtra("roomId", 1).putExtra("isLiving", 1));
		waitFor(() -> ((ViewGroup) room.findViewById(R.id.layout_gifts)).getChildCount() == 4);
		assertEquals("今日大盘走势解读", text(room, R.id.txtvRoomName));
	}

	@Test
	public void guestIsSentToLogInThenFollowsAndUnfollows() throws Exception {
		Activity home = startApp();
		ZhiboDetailActivity room = openRoom(home).get();
		waitFor(() -> "关注".equals(text(room, R.id.txtvBtnCare)));
		// A guest who taps follow is sent to the login screen.
		click(room, R.id.txtvBtnCare);
		Activity login = next(room);
		assertTrue(login instanceof LoginActivity);
		String phone = newAccount();
		logIn(login, phone);

		click(room, R.id.txtvBtnCare);
		waitFor(() -> "已关注".equals(text(room, R.id.txtvBtnCare)));
		click(home, R.id.layoutMainCare);
		Activity care = next(home);
		click(care, R.id.txtvBtnCare); // the host gives the first tab (VIP) the focus, and with it the screen
		waitFor(() -> room(care.getWindow().getDecorView()) != null);

		click(room, R.id.txtvBtnCare);
		waitFor(() -> "关注".equals(text(room, R.id.txtvBtnCare)));
		click(home, R.id.layoutMainCare);
		Activity empty = next(home);
		click(empty, R.id.txtvBtnCare);
		// Once the only room is unfollowed, the care tab shows its no-data toast and lists no room
		// 1.
		waitFor(() -> "暂无数据".equals(toast()));
		assertEquals(null, room(empty.getWindow().getDecorView()));

		click(home, R.id.layoutRecommend2); // the VIP room, bought through the VIP purchase dialog
		next(home);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogBuyVip);
	}
}

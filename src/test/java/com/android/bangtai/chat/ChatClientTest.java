/*
 * Runs the chat client over TCP against ChatServer, with users and tokens kept in Accounts, in the
 * same order as the live screen uses it: connect, log in by token or anonymously, join a room once
 * authenticated, then rely on listeners. Each test makes users with newUser, opens connections
 * through Client, and asserts on the strings that Client's callbacks append to its events list.
 * Every Client enters the static clients list before it connects, so the @After hook disconnects
 * every connection a test opened, including one left behind by a failed assertion. waitFor polls a
 * condition for up to 5 seconds, and Client.await and awaitMessage build on it, so assertions
 * tolerate callbacks that arrive after the call that caused them.
 */
package com.android.bangtai.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.bangtai.chat.config.ProtobufTCPConnectionConfiguration;
import com.android.bangtai.chat.exception.ProtobufException;
import com.android.bangtai.chat.net.ProtobufConnectionListener;
import com.android.bangtai.chat.net.tcp.ProtobufTCPConnection;
import com.android.bangtai.chat.service.muc.MUCMessageListener;
import com.android.bangtai.chat.service.muc.MUCRoomException;
import com.android.bangtai.chat.service.muc.MUCRoomStateListener;
import com.android.bangtai.chat.service.muc.MUCRoomUserListener;
import com.android.bangtai.chat.service.muc.MUCUser;
import com.android.bangtai.chat.service.muc.MucGiftListener;
import com.android.bangtai.chat.service.muc.MucRoom;
import com.android.bangtai.server.chat.protocol.MUCMessagePacket;
import com.android.bangtai.server.chat.protocol.PacketIDCreater;
import com.android.bangtai.server.chat.protocol.ResultCode;
import com.android.bangtai.server.chat.protocol.SystemPacket;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Accounts;
import stub.ChatServer;
import stub.Host;

/**
 * The chat library as ZhiboDetailActivity drives it (connect, token or anonymous login, join on
 * authenticated, listeners), against the chat stand-in at chat.example:9333. It runs in the app's
 * Robolectric sandbox, where the stand-ins share their state with the app's tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatClientTest {

	/**
	 * Static counter, so each newUser call in the class gets a distinct phone number, nickname
	 * suffix and token.
	 */
	private static final AtomicInteger seq = new AtomicInteger();
	/**
	 * Copy-on-write, so it can be walked in disconnect while clients are still being added.
	 */
	private static final List<Client> clients = new CopyOnWriteArrayList<Client>();

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once before the first test, so every test connects to servers that are already
		// listening.
		Host.startStandIns();
	}

	@After
	public void disconnect() {
		for (Client client : clients) {
			client.connection.disconnect();
		}
		// Cleared after the loop, so the next test never disconnects connections it did not open.
		clients.clear();
	}

	/** A user with a device token bound to it, as a login at the API leaves it. */
	private static String newUser(String nickname) {
		// With n = 3 the user gets phone 13900003, nickname suffix 3 and token chat-token-3.
		int n = seq.incrementAndGet();
		Accounts.User user = Accounts.get().addUser("1390000" + n, "md5", nickname + n, null);
		// Binding the token to the user is what lets connection.login(token) authenticate as that
		// user; a token with no binding fails with TOKEN_ERROR, as the last test shows.
		Accounts.get().bind("chat-token-" + n, user.id);
		return "chat-token-" + n;
	}

	private static void waitFor(BooleanSupplier done, String what) throws InterruptedException {
		// Sleeps 10 ms between polls, and the deadline is only checked after a poll fails, so a
		// condition that already holds returns at once.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
		}
	}

	/** One connection with every listener the activity registers; each callback is kept as an event. */
	static class Client implements ProtobufConnectionListener, MUCMessageListener, MUCRoomUserListener,
			MUCRoomStateListener, MucGiftListener {
		/**
		 * Lists the test thread reads while callbacks append to them; copy-on-write lets the loops
		 * over them run without ConcurrentModificationException.
		 */
		final List<String> events = new CopyOnWriteArrayList<String>();
		final List<MUCMessagePacket> messages = new CopyOnWriteArrayList<MUCMessagePacket>();
		final ProtobufTCPConnection connection;
		String token;
		MucRoom room;

		/**
		 * Only connects and never logs in, which is how the unknown-token and reply-timeout cases
		 * get a bare connection; replyTimeout goes into the configuration as the packet reply
		 * timeout.
		 */
		Client(long replyTimeout) throws Exception {
			ProtobufTCPConnectionConfiguration config = new ProtobufTCPConnectionConfiguration();
			config.setServerHost("chat.example");
			config.setServerPort(9333);
			config.setPacketReplyTimeout(replyTimeout);
			connection = new ProtobufTCPConnection(config);
			// Registered before connect, so the connected callbacks fired during connect are
			// recorded.
			connection.addConnectionListener(this);
			// Added before connect, so a connection whose connect throws is still disconnected by
			// the @After hook.
			clients.add(this);
			connection.connect();
		}

		/** Logs in with the token, or anonymously when it is null. */
		static Client login(String token) throws Exception {
			Client client = new Client(5000);
			if (token != null) {
				client.connection.login(token);
			} else {
				// The anonymous branch passes a resource instead of a token, and the guest then
				// gets a nickname that starts with guest, as the first test checks.
				client.connection.anonymousLogin("tv");
			}
			// Read from the connection, not taken from the argument, so the anonymous branch,
			// where no token was passed, also fills the field.
			client.token = client.connection.getToken();
			return client;
		}

		Client join(int roomID) throws Exception {
			room = connection.getMUCService().getMUCRoom(roomID);
			// All four listeners are registered before joinRoom, so join notices, messages and
			// gift or moderation callbacks that arrive right after the join are recorded.
			room.registMUCRoomUserListener(this);
			room.registMUCRoomStateListener(this);
			room.addMessageListener(this);
			room.registMucGiftListener(this);
			room.joinRoom();
			return this;
		}

		String nick() {
			return connection.getNickname();
		}

		/**
		 * Checks by prefix because events hold whole strings such as join:<nick> or
		 * msg:<nick>:<content>.
		 */
		boolean has(String prefix) {
			for (String event : events) {
				if (event.startsWith(prefix)) {
					return true;
				}
			}
			return false;
		}

		String await(final String prefix) throws InterruptedException {
			waitFor(() -> has(prefix), prefix);
			// Returns the earliest matching event in arrival order, so a caller can check its full
			// text, such as whether a silence notice names the lecturer's token.
			for (String event : events) {
				if (event.startsWith(prefix)) {
					return event;
				}
			}
			return null;
		}

		MUCMessagePacket awaitMessage(String content) throws InterruptedException {
			// Matches on exact content and returns the first packet that has it, so sending the
			// same text twice returns the earlier packet.
			waitFor(() -> messages.stream().anyMatch(m -> m.getContent().equals(content)), content);
			return messages.stream().filter(m -> m.getContent().equals(content)).findFirst().get();
		}

		public void connected() { events.add("connected"); }
		public void authenticated() { events.add("authenticated"); }
		public void reconnectionSuccessful() { events.add("reconnected"); }
		public void connectionClosedOnError() { events.add("closedOnError"); }
		public void connectionClosed() { events.add("closed"); }
		/**
		 * Keeps the reason, so a server close sent with the reason bye is recorded as closed:bye.
		 */
		public void connectionClosed(String reason) { events.add("closed:" + reason); }
		public void processMessage(MUCMessagePacket packet) {
			messages.add(packet);
			// Each room message is kept twice: as a packet for field checks and as a
			// nickname:content event for prefix checks.
			events.add("msg:" + packet.getNickName() + ":" + packet.getContent());
		}
		public void joinRoom(MUCUser user) { events.add("join:" + user.getNickname()); }
		public void leaveRoom(MUCUser user) { events.add("leave:" + user.getNickname()); }
		public void onSilenced(String msg) { events.add("silenced:" + msg); }
		public void onAddToBlacklist(String msg) { events.add("blacklisted:" + msg); }
		public void processRecvGift(int giftID, int roomID, long userID, String nickName, int showCount) {
			// Records gift, room, nickname and count in that order; userID is left out of the
			// event.
			events.add("recvGift:" + giftID + ":" + roomID + ":" + nickName + ":" + showCount);
		}
		/**
		 * The second number is the value left after the gift, which the gift test checks as 5.
		 */
		public void sendGiftSucc(int giftID, int left) { events.add("giftSucc:" + giftID + ":" + left); }
		public void askRecharge() { events.add("askRecharge"); }
		public void sendGiftFail() { events.add("giftFail"); }
	}

	@Test(timeout = 30000)
	public void logsInByTokenAndAnonymously() throws Exception {
		String token = newUser("alice");
		Client user = Client.login(token);
		// The exact list shows connected twice and then a single authenticated, with no
		// reconnection or close events during login.
		assertEquals(Arrays.asList("connected", "connected", "authenticated"), user.events);
		// The nickname the connection reports is the one stored in Accounts for this token.
		assertEquals(Accounts.get().byToken(token).nickname, user.nick());
		assertEquals(token, user.token);

		Client guest = Client.login(null);
		assertTrue(guest.events.contains("authenticated"));
		assertTrue(guest.connection.isAnonymous());
		assertTrue(guest.nick(), guest.nick().startsWith("guest"));
	}

	// room messages
	@Test(timeout = 30000)
	public void twoUsersSeeEachOtherJoinTalkAndLeave() throws Exception {
		Client ann = Client.login(newUser("ann")).join(101);
		Client bob = Client.login(newUser("bob")).join(101);
		// The second user to join sees only the first in its occupant list, so a client's own
		// nickname is never among its occupants.
		assertEquals(Arrays.asList(ann.nick()), bob.room.getOccupants());
		// The first user is told of the second's arrival through its joinRoom callback.
		ann.await("join:" + bob.nick());

		bob.room.sendMessage("hello");
		MUCMessagePacket got = ann.awaitMessage("hello");
		assertEquals(bob.nick(), got.getNickName());
		// The message carries the sender's Accounts id as fromUserID, not just the nickname.
		assertEquals(Accounts.get().byToken(bob.token).id, got.getFromUserID().longValue());
		// The send time must lie within 10 s of now, which a missing or zero timestamp would fail.
		assertTrue(Math.abs(System.currentTimeMillis() - got.getSendTime().getTime()) < 10000);
		// The sender receives its own room message as well.
		bob.awaitMessage("hello");

		bob.room.leave();
		ann.await("leave:" + bob.nick());
		// Once the other user has left, the remaining user's occupant list is empty, again leaving
		// out the client itself.
		assertTrue(ann.room.getOccupants().isEmpty());
	}

	// P2P
	@Test(timeout = 30000)
	public void p2pMessageReachesOnlyItsTarget() throws Exception {
		Client ann = Client.login(newUser("ann")).join(102);
		Client bob = Client.login(newUser("bob")).join(102);
		Client cid = Client.login(newUser("cid")).join(102);
		// A P2P message is addressed by the target's token, not by nickname.
		ann.room.sendP2PMessage(bob.token, "psst");
		// The broadcast goes out after the private message; once the third client and the sender
		// have both seen it, the 200 ms sleep gives any copy of the private message time to arrive
		// before the negative checks.
		ann.room.sendMessage("all");

		MUCMessagePacket got = bob.awaitMessage("psst");
		assertTrue(got.isP2PMessage());
		assertEquals(ann.nick(), got.getNickName());
		assertTrue(got.getSendTime() != null);
		cid.awaitMessage("all");
		ann.awaitMessage("all");
		Thread.sleep(200);
		assertFalse(cid.has("msg:" + ann.nick() + ":psst"));
		// The sender does not receive its own P2P message, unlike a room message.
		assertFalse(ann.has("msg:" + ann.nick() + ":psst"));
	}

	@Test(timeout = 30000)
	public void giftIsRefusedUntilCreditedThenReachesTheRoom() throws Exception {
		// Gift 7 costs 10 each, so sending two costs 20.
		Accounts.get().setGiftPrice(7, 10);
		String token = newUser("gus");
		Client gus = Client.login(token).join(103);
		Client wes = Client.login(newUser("wes")).join(103);

		gus.room.sendGiftMess(103, 7, 2);
		// A new account has no credit, so the first attempt ends in a request to recharge.
		gus.await("askRecharge");

		Accounts.get().credit(Accounts.get().byToken(token).id, 25);
		gus.room.sendGiftMess(103, 7, 2);
		// With 25 credited, two gifts at 10 each leave 25 - 20 = 5, reported as giftSucc:7:5.
		gus.await("giftSucc:7:5");
		wes.await("recvGift:7:103:" + gus.nick() + ":2");
		// The sender gets the room's gift notice too.
		gus.await("recvGift:7:103:");

		// Gift 999 has no price set in this test, and that ends in giftFail, not in a recharge
		// request.
		gus.room.sendGiftMess(103, 999, 1);
		gus.await("giftFail");
	}

	@Test(timeout = 30000)
	public void lecturerSilencesAndBlacklists() throws Exception {
		String lecturerToken = newUser("lee");
		// Makes this user the lecturer of room 104, which is what allows the silence and blacklist
		// calls below.
		Accounts.get().setLecturer(104, Accounts.get().byToken(lecturerToken).id);
		Client lee = Client.login(lecturerToken).join(104);
		Client pat = Client.login(newUser("pat")).join(104);

		assertTrue(lee.room.silenceUser(pat.token, "quiet", 60000));
		// The silence notice the target receives contains the lecturer's token.
		assertTrue(pat.await("silenced:").contains(lecturerToken));
		pat.room.sendMessage("muted?");
		try {
			// A silence request from an ordinary member is refused, and the exception message
			// carries the FORBIDDEN code.
			pat.room.silenceUser(lee.token, "back", 1000);
			fail();
		} catch (MUCRoomException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("" + ResultCode.FORBIDDEN));
		}
		Thread.sleep(200);
		// The 200 ms wait lets a delivered message arrive; the lecturer seeing nothing from the
		// silenced user shows that the muted message was dropped.
		assertFalse(lee.has("msg:" + pat.nick()));

		assertTrue(lee.room.addUserToBlacklist(pat.token));
		assertTrue(pat.await("blacklisted:").contains(lecturerToken));
		lee.await("leave:" + pat.nick());
		// Blacklisting also takes the user out of the room on its own client, and that happens
		// asynchronously, so the test polls isJoined instead of checking it once.
		waitFor(() -> !pat.room.isJoined(), "the blacklisted user put out");
		try {
			// A blacklisted user cannot rejoin; the refusal carries FORBIDDEN.
			pat.room.joinRoom();
			fail();
		} catch (MUCRoomException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("" + ResultCode.FORBIDDEN));
		}
	}

	@Test(timeout = 30000)
	public void heartbeatServerCloseAndBrokenConnection() throws Exception {
		final Client hal = Client.login(newUser("hal")).join(107);
		// A 100 ms heartbeat lets a pong show up well within the 5 s wait, and the finally block
		// restores 30000 so later tests on the same ChatServer run with the slower heartbeat.
		ChatServer.setHeartbeatMillis(100);
		try {
			waitFor(() -> ChatServer.pongs(hal.token) > 0, "pong");
		} finally {
			ChatServer.setHeartbeatMillis(30000);
		}
		// A close the server sends with a reason reaches connectionClosed(reason), leaves the
		// connection disconnected and leaves the room unjoined.
		ChatServer.close(hal.token, "bye");
		hal.await("closed:bye");
		assertFalse(hal.connection.isConnected());
		assertFalse(hal.room.isJoined()); // exitAllRoom left it

		Client dan = Client.login(newUser("dan"));
		// Dropping the socket without a close message is reported as closedOnError instead.
		ChatServer.drop(dan.token);
		dan.await("closedOnError");
	}

	// one login per connection; the same connection connects again after a disconnect or a break
	@Test(timeout = 30000)
	public void sameConnectionLogsInOnceAndReconnects() throws Exception {
		String token = newUser("ron");
		Client ron = Client.login(token);
		// A second login on a connection that is already authenticated adds no events; the list
		// still ends in a single authenticated.
		ron.connection.login(token);
		assertEquals(Arrays.asList("connected", "connected", "authenticated"), ron.events);

		Client ada = Client.login(newUser("ada")).join(108);
		ron.connection.disconnect();
		// Connecting the same object again after disconnect reports reconnected, and its rooms
		// must be joined again before messages arrive.
		ron.connection.connect();
		ron.await("reconnected");
		ron.join(108);
		ada.room.sendMessage("again");
		ron.awaitMessage("again");

		ChatServer.drop(token);
		ron.await("closedOnError");
		// Clears the events, so the next await waits for the second reconnection and not the
		// earlier one.
		ron.events.clear();
		ron.connection.connect();
		ron.await("reconnected");
		ron.join(108);
		ada.room.sendMessage("once more");
		ron.awaitMessage("once more");
	}

	// what is still queued goes out before the close
	@Test(timeout = 30000)
	public void disconnectSendsWhatIsStillQueued() throws Exception {
		Client amy = Client.login(newUser("amy")).join(109);
		Client ben = Client.login(newUser("ben")).join(109);
		// Queues 200 messages, then disconnects at once.
		for (int i = 0; i < 200; i++) {
			amy.room.sendMessage("m" + i);
		}
		amy.connection.disconnect();
		ben.awaitMessage("m199");
		// The other member gets all 200 before it is told the sender left, so disconnect sends the
		// queue before closing.
		assertEquals(200, ben.messages.size());
		ben.await("leave:" + amy.nick());
	}

	// the error paths beneath them
	@Test(timeout = 30000)
	public void unknownTokenDoubleJoinStrayLeaveAndReplyTimeout() throws Exception {
		try {
			// A fresh connection logging in with a token bound to nobody fails with TOKEN_ERROR.
			new Client(5000).connection.login("no-such-token");
			fail();
		} catch (ProtobufException e) {
			assertEquals(ResultCode.TOKEN_ERROR, e.getResultCode());
		}

		Client joe = Client.login(newUser("joe")).join(105);
		try {
			// Joining a room that is already joined throws.
			joe.room.joinRoom();
			fail();
		} catch (MUCRoomException e) {
		}
		try {
			// Leaving a room that was never joined throws too.
			joe.connection.getMUCService().getMUCRoom(106).leave();
			fail();
		} catch (MUCRoomException e) {
		}

		// A client with a 300 ms reply timeout sends a system packet in a namespace nothing
		// answers; the send must fail with Response timeout well inside 3 s.
		Client tim = new Client(300);
		tim.connection.login(newUser("tim"));
		SystemPacket unanswered = new SystemPacket("nobody-answers");
		unanswered.setPacketID(PacketIDCreater.nextID());
		long start = System.currentTimeMillis();
		try {
			tim.connection.sendSYNCPacket(unanswered);
			fail();
		} catch (ProtobufException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Response timeout"));
		}
		assertTrue(System.currentTimeMillis() - start < 3000);
	}
}

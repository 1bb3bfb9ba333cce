package stub;

import com.android.bangtai.server.chat.protocol.CFZNPacket;
import com.android.bangtai.server.chat.protocol.CID;
import com.android.bangtai.server.chat.protocol.MUCMessagePacket;
import com.android.bangtai.server.chat.protocol.Packet;
import com.android.bangtai.server.chat.protocol.PacketDecoderFormater;
import com.android.bangtai.server.chat.protocol.PacketEncoderFormater;
import com.android.bangtai.server.chat.protocol.PacketIDCreater;
import com.android.bangtai.server.chat.protocol.ProtobufBufferParser;
import com.android.bangtai.server.chat.protocol.ResultCode;
import com.android.bangtai.server.chat.protocol.SystemPacket;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in for the chat server, for tests: the login server and the connection server in one
 * listener on 127.0.0.1:9333. It speaks the chat library's own framing (a 4-byte big-endian length,
 * then a CFZNPacket.Data) through the library's encoder, decoder and buffer parser. Users, wallets,
 * gift prices and lecturers come from Accounts, shared with the API stand-in.
 */
public class ChatServer {

	public static final int PORT = 9333;

	/** The name clients reach this server by; the login reply names it as the connection server. */
	public static String host = "chat.example";

	private static volatile long heartbeatMillis = 30000;

	private static ServerSocket server;

	private static final PacketEncoderFormater encoder = new PacketEncoderFormater();
	private static final PacketDecoderFormater decoder = new PacketDecoderFormater();

	/** Guards the rooms and the sessions' login state. */
	private static final Object lock = new Object();
	private static final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private static final Map<Integer, Room> rooms = new HashMap<Integer, Room>();
	private static final Set<String> guestTokens = new HashSet<String>();
	private static int guests = 0;

	private static class Room {
		final Map<String, Session> members = new LinkedHashMap<String, Session>(); // by token
		final Set<String> blacklist = new HashSet<String>();
		final Map<String, Long> silencedUntil = new HashMap<String, Long>();
	}

	public static synchronized void startOnce() {
		if (server != null) {
			return;
		}
		try {
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress("127.0.0.1", PORT));
		} catch (IOException e) {
			throw new IllegalStateException("chat stand-in cannot listen on " + PORT, e);
		}
		daemon("chat-accept", () -> {
			while (true) {
				try {
					Session session = new Session(server.accept());
					sessions.add(session);
					daemon("chat-session", session::run);
				} catch (IOException e) {
					return;
				}
			}
		});
		daemon("chat-heartbeat", () -> {
			while (true) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
				long now = System.currentTimeMillis();
				for (Session session : sessions) {
					if (session.token != null && now - session.lastPing >= heartbeatMillis) {
						session.lastPing = now;
						SystemPacket ping = new SystemPacket("heartbeat");
						ping.setPacketID(PacketIDCreater.nextID());
						ping.setField("oper", "ping");
						session.send(ping);
					}
				}
			}
		});
	}

	/** How often logged-in clients are pinged (default 30 s). */
	public static void setHeartbeatMillis(long millis) {
		heartbeatMillis = millis;
	}

	/** The pongs received from the sessions logged in with this token. */
	public static int pongs(String token) {
		int result = 0;
		for (Session session : sessions) {
			result += token.equals(session.token) ? session.pongs : 0;
		}
		return result;
	}

	/** Sends `close` with msg to the sessions of this token; the client ends them. */
	public static void close(String token, String msg) {
		for (Session session : sessions) {
			if (token == null || token.equals(session.token)) {
				SystemPacket close = new SystemPacket("close");
				close.setField("msg", msg);
				session.send(close);
			}
		}
	}

	public static void closeAll(String msg) {
		close(null, msg);
	}

	/** Breaks the connections of this token without a word, as a failing network would. */
	public static void drop(String token) {
		for (Session session : sessions) {
			if (token.equals(session.token)) {
				session.end();
			}
		}
	}

	private static void daemon(String name, Runnable runnable) {
		Thread thread = new Thread(runnable, name);
		thread.setDaemon(true);
		thread.start();
	}

	private static class Session {
		final Socket socket;
		final DataOutputStream out;
		volatile String token; // set by the login at the connection server
		Accounts.User user; // null for a guest
		String nickname;
		volatile long lastPing = System.currentTimeMillis();
		volatile int pongs;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		void run() {
			ProtobufBufferParser parser = new ProtobufBufferParser(64 * 1024);
			byte[] buf = new byte[8192];
			try {
				InputStream in = socket.getInputStream();
				int len;
				while ((len = in.read(buf)) != -1) {
					parser.read(Arrays.copyOf(buf, len));
					for (CFZNPacket.Data data : parser.getMessages()) {
						handle(this, decoder.parserPacket(data));
					}
				}
			} catch (Exception e) {
				// a closed or broken connection ends the session
			}
			end();
		}

		synchronized void send(Packet packet) {
			try {
				byte[] body = encoder.parserPacket(packet).toByteArray();
				out.writeInt(body.length);
				out.write(body);
				out.flush();
			} catch (Exception e) {
				// the reader sees the connection end
			}
		}

		void end() {
			sessions.remove(this);
			synchronized (lock) {
				for (Map.Entry<Integer, Room> room : rooms.entrySet()) {
					if (room.getValue().members.get(token) == this) {
						leave(room.getKey(), this);
					}
				}
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static void handle(Session session, Packet packet) {
		synchronized (lock) {
			if (packet instanceof MUCMessagePacket) {
				relay(session, (MUCMessagePacket) packet);
				return;
			}
			SystemPacket request = (SystemPacket) packet;
			String namespace = request.getNamespace();
			String oper = request.getSingleStringValue("oper");
			SystemPacket reply = new SystemPacket(request); // same namespace and ID
			if ("login".equals(namespace)) {
				reply.setResponseCode(login(session, request, reply));
			} else if ("heartbeat".equals(namespace) && "pong".equals(oper)) {
				session.pongs++;
				return;
			} else if ("close".equals(namespace)) {
				session.end();
				return;
			} else if (session.token == null && ("muc".equals(namespace) || "gift".equals(namespace))) {
				reply.setResponseCode(ResultCode.NOT_AUTH);
			} else if ("muc".equals(namespace)) {
				reply.setResponseCode(muc(session, request, oper, reply));
			} else if ("gift".equals(namespace) && "send".equals(oper)) {
				reply.setResponseCode(gift(session, request, reply));
			} else {
				return; // not understood: no reply
			}
			session.send(reply);
		}
	}

	private static int login(Session session, SystemPacket request, SystemPacket reply) {
		String cid = request.getSingleStringValue("cid");
		if (cid != null) { // the connection server
			String token = CID.parserCID(cid).getToken();
			Accounts.User user = Accounts.get().byToken(token);
			if (user == null && !guestTokens.contains(token)) {
				return ResultCode.TOKEN_ERROR;
			}
			session.user = user;
			session.nickname = user != null ? user.nickname : "guest" + token.substring(token.indexOf('-') + 1);
			session.token = token;
			reply.setField("nickname", session.nickname);
			if (user != null && user.headImage != null) {
				reply.setField("headImage", user.headImage);
			}
			return ResultCode.SUCCESS;
		}
		String resource = request.getSingleStringValue("resource");
		if (request.getSingleBooleanValue("anonymous")) {
			String token = "anonymous-" + (++guests);
			guestTokens.add(token);
			reply.setField("anonymousCID", new CID(token, resource).toString());
		} else {
			String token = request.getSingleStringValue("token");
			if (Accounts.get().byToken(token) == null) {
				return ResultCode.TOKEN_ERROR;
			}
			reply.setField("cid", new CID(token, resource).toString());
		}
		reply.setField("ip", host);
		reply.setField("port", PORT);
		return ResultCode.SUCCESS;
	}

	private static SystemPacket notice(String namespace, int roomID, String oper) {
		SystemPacket notice = new SystemPacket(namespace);
		notice.setField("room", roomID);
		notice.setField("oper", oper);
		return notice;
	}

	private static void sendOthers(Room room, Session except, SystemPacket packet) {
		for (Session member : room.members.values()) {
			if (member != except) {
				member.send(packet);
			}
		}
	}

	private static void leave(int roomID, Session session) {
		Room room = rooms.get(roomID);
		room.members.remove(session.token);
		SystemPacket userLeave = notice("muc", roomID, "userLeave");
		userLeave.setField("token", session.token);
		userLeave.setField("nick", session.nickname);
		sendOthers(room, session, userLeave);
	}

	private static int muc(Session session, SystemPacket request, String oper, SystemPacket reply) {
		int roomID = request.getSingleIntValue("to");
		Room room = rooms.get(roomID);
		if (room == null) {
			room = new Room();
			rooms.put(roomID, room);
		}
		boolean member = room.members.get(session.token) == session;
		if ("join".equals(oper)) {
			if (room.blacklist.contains(session.token)) {
				reply.setField("msg", "on the room's blacklist");
				return ResultCode.FORBIDDEN;
			}
			// The occupants go out before the reply, so the joiner holds them once joinRoom returns.
			SystemPacket current = notice("muc", roomID, "sendCurrentUser");
			for (Session other : room.members.values()) {
				if (other != session) {
					current.addFieldValue("token", other.token);
					current.addFieldValue("nick", other.nickname);
				}
			}
			session.send(current);
			SystemPacket newUser = notice("muc", roomID, "newUser");
			newUser.setField("token", session.token);
			newUser.setField("nick", session.nickname);
			sendOthers(room, session, newUser);
			room.members.put(session.token, session);
			return ResultCode.SUCCESS;
		}
		if (!member) {
			return ResultCode.REQUEST_PARAM_ERROR;
		}
		if ("level".equals(oper)) {
			leave(roomID, session);
			return ResultCode.SUCCESS;
		}
		boolean silence = "silenceUser".equals(oper);
		if (!silence && !"addToBlacklist".equals(oper)) {
			return ResultCode.REQUEST_PARAM_ERROR;
		}
		Long lecturer = Accounts.get().lecturerOf(roomID);
		if (session.user == null || lecturer == null || lecturer.longValue() != session.user.id) {
			reply.setField("msg", "only the room's lecturer may do this");
			return ResultCode.FORBIDDEN;
		}
		Session target = room.members.get(request.getSingleStringValue(silence ? "userToken" : "targetToken"));
		if (target == null) {
			reply.setField("msg", "no such user in the room");
			return ResultCode.REQUEST_PARAM_ERROR;
		}
		SystemPacket notice = notice("muc", roomID, oper);
		notice.setField("token", session.token);
		if (silence) {
			// time is in milliseconds
			room.silencedUntil.put(target.token, System.currentTimeMillis() + request.getSingleLongValue("time"));
			notice.setField("time", request.getSingleLongValue("time"));
		} else {
			room.blacklist.add(target.token);
			leave(roomID, target);
		}
		target.send(notice);
		reply.setField("msg", silence ? "silenced" : "blacklisted");
		return ResultCode.SUCCESS;
	}

	private static void relay(Session session, MUCMessagePacket message) {
		Room room = rooms.get(message.getRoomID());
		if (session.token == null || room == null || room.members.get(session.token) != session) {
			return;
		}
		Long silencedUntil = room.silencedUntil.get(session.token);
		if (silencedUntil != null && silencedUntil > System.currentTimeMillis()) {
			return;
		}
		message.setFrom(session.token);
		message.setNickName(session.nickname);
		message.setFromUserID(session.user == null ? null : session.user.id);
		message.setSendTime(new Date());
		if (message.isP2PMessage()) {
			Session target = room.members.get(message.getP2PMessageTargetToken());
			if (target != null) {
				message.setToUserID(target.user == null ? null : target.user.id);
				target.send(message);
			}
		} else {
			for (Session member : room.members.values()) {
				member.send(message);
			}
		}
	}

	private static int gift(Session session, SystemPacket request, SystemPacket reply) {
		int roomID = request.getSingleIntValue("roomID");
		int giftID = request.getSingleIntValue("giftID");
		int count = request.getSingleIntValue("count");
		Room room = rooms.get(roomID);
		Integer price = Accounts.get().giftPrice(giftID);
		if (session.user == null) {
			return ResultCode.NOT_ALLOWED_ANONYMOUS;
		}
		if (room == null || room.members.get(session.token) != session || price == null || count <= 0) {
			return ResultCode.REQUEST_PARAM_ERROR;
		}
		if (!Accounts.get().debit(session.user.id, price * count, "送礼物 #" + giftID + " ×" + count)) {
			return ResultCode.SERVICE_ERROR; // 6: the balance is short
		}
		reply.setField("count", Accounts.get().byId(session.user.id).wallet); // the balance left
		SystemPacket recv = new SystemPacket("gift");
		recv.setField("oper", "recv");
		recv.setField("giftID", giftID);
		recv.setField("roomID", roomID);
		recv.setField("userID", session.user.id);
		recv.setField("nickName", session.nickname);
		recv.setField("showCount", count);
		for (Session member : room.members.values()) {
			member.send(recv);
		}
		return ResultCode.SUCCESS;
	}
}

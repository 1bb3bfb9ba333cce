package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in state shared by the API stand-in and the chat stand-in (both run in one JVM): the
 * users, which user each device token is logged in as, the wallets, the gifts' prices and the
 * rooms' lecturers. Nothing here is real money: the wallet starts at 0 and only credit(), which a
 * test calls itself, puts anything in it.
 */
public class Accounts {

	public static class User {
		public final long id;
		public final String phone;
		public String passwordMd5;
		public String nickname;
		public String headImage;
		public int wallet;
		public final List<String[]> history = new ArrayList<String[]>(); // {time, score, desc}

		User(long id, String phone, String passwordMd5, String nickname, String headImage) {
			this.id = id;
			this.phone = phone;
			this.passwordMd5 = passwordMd5;
			this.nickname = nickname;
			this.headImage = headImage;
		}
	}

	private static final Accounts shared = new Accounts();

	public static Accounts get() {
		return shared;
	}

	private final Map<Long, User> users = new HashMap<Long, User>();
	private final Map<String, Long> loggedIn = new HashMap<String, Long>();
	private final Map<Integer, Integer> giftPrices = new HashMap<Integer, Integer>();
	private final Map<Integer, Long> roomLecturers = new HashMap<Integer, Long>();
	private long nextUserId = 1000;

	public synchronized User addUser(String phone, String passwordMd5, String nickname, String headImage) {
		User user = new User(nextUserId++, phone, passwordMd5, nickname, headImage);
		users.put(user.id, user);
		return user;
	}

	public synchronized User byPhone(String phone) {
		for (User user : users.values()) {
			if (user.phone.equals(phone)) {
				return user;
			}
		}
		return null;
	}

	public synchronized User byId(long id) {
		return users.get(id);
	}

	/** The user logged in on this device token, or null. */
	public synchronized User byToken(String token) {
		Long id = token == null ? null : loggedIn.get(token);
		return id == null ? null : users.get(id);
	}

	public synchronized void bind(String token, long userId) {
		loggedIn.put(token, userId);
	}

	public synchronized void unbind(String token) {
		loggedIn.remove(token);
	}

	/** A test's own call: the only way money gets into a wallet. */
	public synchronized void credit(long userId, int amount) {
		users.get(userId).wallet += amount;
	}

	/** Takes amount from the wallet and records it; false, with nothing taken, when it is short. */
	public synchronized boolean debit(long userId, int amount, String desc) {
		User user = users.get(userId);
		if (user == null || user.wallet < amount) {
			return false;
		}
		user.wallet -= amount;
		user.history.add(0, new String[] { String.valueOf(System.currentTimeMillis()), String.valueOf(-amount), desc });
		return true;
	}

	public synchronized void setGiftPrice(int giftId, int price) {
		giftPrices.put(giftId, price);
	}

	/** The gift's price, or null for an unknown gift. */
	public synchronized Integer giftPrice(int giftId) {
		return giftPrices.get(giftId);
	}

	public synchronized void setLecturer(int roomId, long userId) {
		roomLecturers.put(roomId, userId);
	}

	/** The user id of the room's lecturer, or null for an unknown room. */
	public synchronized Long lecturerOf(int roomId) {
		return roomLecturers.get(roomId);
	}
}

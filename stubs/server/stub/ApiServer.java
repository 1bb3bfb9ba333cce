/*
 * Serves the app's HTTP endpoints from one in-process server. startOnce loads the seed JSON into
 * room, video and lecturer tables, setting times from today's midnight and the current time, and
 * then handle routes each request by its path. API calls go through api() under the class lock: it
 * rejects any token it did not issue itself (except on devicereg) and answers the public methods
 * first. Only after that does it require a user bound to the token in the shared Accounts. A
 * device token gets bound to a user through UserLogin, UserReg, RetrievePassword or the H5 form,
 * and /verifyForTV reports that binding. Follows, collections and paid rooms are kept per user id
 * in memory, and every API reply wraps its data as code, msg and data.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the real API server (the real one can't be had here). One HTTP server on
 * 127.0.0.1:80, reached by the app's host names through stubs/hosts. It serves the app's API
 * (POST /api?method=NAME), the QR-login check (POST /verifyForTV), the H5 login form the QR code
 * points at, the app download file and the images. Content comes from the seed file
 * (stubs/data.json, or -Dstub.data); users, follows, collections and purchases live in memory.
 * The wallet answers unpaid: it starts at 0 and only a test's own credit() fills it.
 */
public class ApiServer {

	public static final int OK = 10000, BAD_INPUT = 10001, LOGIN_FAILED = 10002, SHORT_BALANCE = 20001,
			NO_DATA = 30001, NEED_LOGIN = 40001, NEED_VIP = 40002, NOT_FOUND = 50002, BAD_TOKEN = 70000;
	static final String IMG = "http://img.portal-a.example/images/WebAdmin/";
	static final long DAY = 24L * 3600 * 1000;

	private static HttpServer server;
	private static JSONObject seed;
	private static final Map<Integer, JSONObject> rooms = new LinkedHashMap<Integer, JSONObject>();
	private static final Map<Integer, JSONObject> videos = new LinkedHashMap<Integer, JSONObject>();
	private static final List<JSONObject> lecturers = new ArrayList<JSONObject>();
	private static final Map<String, Integer> hot = new LinkedHashMap<String, Integer>();
	private static final Set<String> tokens = new HashSet<String>();
	private static final Map<String, String> smsCodes = new HashMap<String, String>();
	private static final Map<Long, Set<Integer>> follows = new HashMap<Long, Set<Integer>>();
	private static final Map<Long, Set<Integer>> collects = new HashMap<Long, Set<Integer>>();
	private static final Map<Long, Map<Integer, long[]>> paid = new HashMap<Long, Map<Integer, long[]>>(); // room -> {start, expire}
	private static final Random random = new Random();

	/** Starts the server and loads the seed data, once per JVM. */
	public static synchronized void startOnce() throws Exception {
		if (server != null) {
			return;
		}
		final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		load(new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/data.json"))), StandardCharsets.UTF_8)));
		s.createContext("/", ApiServer::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "api-stub"); t.setDaemon(true); return t; }));
		// started from a daemon thread so that the dispatcher thread is a daemon too and never holds the JVM open
		Thread starter = new Thread(s::start);
		starter.setDaemon(true);
		starter.start();
		starter.join();
		server = s;
	}

	/** The last SMS code made for this phone (the SMS gateway itself is not rebuilt), or null. */
	public static synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** A test's own top-up of a user's wallet, by phone. */
	public static void credit(String phone, int amount) {
		Accounts.get().credit(Accounts.get().byPhone(phone).id, amount);
	}

	private static void load(JSONObject data) throws JSONException {
		seed = data;
		Accounts accounts = Accounts.get();
		JSONArray a = data.getJSONArray("lecturers");
		for (int i = 0; i < a.length(); i++) {
			JSONObject l = a.getJSONObject(i);
			l.put("userId", accounts.addUser(l.getString("phone"), md5(l.getString("password")), l.getString("name"), IMG + l.getString("avatar")).id);
			lecturers.add(l);
		}
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long midnight = c.getTimeInMillis(), now = System.currentTimeMillis();
		a = data.getJSONArray("rooms");
		for (int i = 0; i < a.length(); i++) {
			JSONObject r = a.getJSONObject(i);
			r.put("startTime", midnight + r.getInt("hour") * 3600000L);
			rooms.put(r.getInt("id"), r);
			accounts.setLecturer(r.getInt("id"), lecturer(r).getLong("userId"));
		}
		a = data.getJSONArray("videos");
		for (int i = 0; i < a.length(); i++) {
			JSONObject v = a.getJSONObject(i);
			v.put("deployTime", now - v.getInt("daysAgo") * DAY);
			videos.put(v.getInt("id"), v);
		}
		a = data.getJSONArray("forecasts");
		for (int i = 0; i < a.length(); i++) {
			JSONObject f = a.getJSONObject(i);
			f.put("startTime", midnight + f.getInt("day") * DAY + f.getInt("hour") * 3600000L);
		}
		a = data.getJSONArray("gifts");
		for (int i = 0; i < a.length(); i++) {
			accounts.setGiftPrice(a.getJSONObject(i).getInt("id"), a.getJSONObject(i).getInt("price"));
		}
		a = data.getJSONArray("hotQueries");
		for (int i = 0; i < a.length(); i++) {
			hot.put(a.getJSONObject(i).getString("q"), a.getJSONObject(i).getInt("amount"));
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			if (path.equals("/api")) {
				JSONObject res;
				synchronized (ApiServer.class) {
					res = api(q.get("method"), q);
				}
				send(ex, 200, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/verifyForTV")) {
				Accounts.User u = Accounts.get().byToken(q.get("token"));
				JSONObject res = new JSONObject().put("code", u == null ? NEED_LOGIN : 200).put("msg", u == null ? "未登录" : "登录成功");
				if (u != null) {
					res.put("resource", new JSONObject().put("token", q.get("token")).put("userId", String.valueOf(u.id)));
				}
				send(ex, 200, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/fapp/passportftv/login")) {
				String page;
				synchronized (ApiServer.class) {
					page = h5Login(ex.getRequestMethod(), q);
				}
				send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/download/")) {
				byte[] apk = new byte[64 * 1024];
				byte[] text = "stand-in download of the TV app, not an installable package\n".getBytes(StandardCharsets.UTF_8);
				System.arraycopy(text, 0, apk, 0, text.length);
				send(ex, 200, "application/vnd.android.package-archive", apk);
			} else if (path.startsWith("/images/")) {
				// Every path under /images/ gets the same generated 64 by 36 PNG, whatever file
				// the path names, where a real image host would serve the named file.
				send(ex, 200, "image/png", png(64, 36));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException | RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JSONObject api(String method, Map<String, String> p) throws JSONException {
		String token = p.get("token");
		if (!"devicereg".equals(method) && token != null && !token.isEmpty() && !tokens.contains(token)) {
			return answer(BAD_TOKEN, "登录信息已失效，请重新登录", new JSONObject().put("token", newToken()));
		}
		Accounts accounts = Accounts.get();
		Accounts.User user = accounts.byToken(token);
		JSONObject d = new JSONObject();
		long now = System.currentTimeMillis();
		switch (method == null ? "" : method) {
		case "devicereg":
			return ok(d.put("token", newToken()));
		case "GetAdInfo": {
			JSONObject ad = seed.getJSONObject("ad");
			// the update flag: the latest version is newer than the one that the app sends
			boolean newer = Arrays.compare(version(ad.getString("appVersion")), version(p.getOrDefault("ver", ""))) > 0;
			return ok(new JSONObject(ad.toString()).put("imgUrl", IMG + ad.getString("imgUrl")).put("update", newer ? 1 : 0));
		}
		case "GetLiveAndTagInfo": {
			JSONObject live = null;
			for (JSONObject r : rooms.values()) {
				if (live == null && r.getBoolean("live")) {
					live = r;
				}
			}
			if (live != null) {
				d.put("zhibo", new JSONObject().put("roomId", live.getInt("id")).put("free", live.getBoolean("vip") ? 0 : 1)
						.put("roomPageUrl2", "/room" + live.getInt("id") + ".png").put("roomTitle", live.getString("title"))
						.put("roomVideoID", roomVideos(live.getInt("id")).isEmpty() ? 0 : roomVideos(live.getInt("id")).get(0).getInt("id")));
			}
			JSONArray list = new JSONArray();
			JSONArray tags = seed.getJSONArray("tags");
			for (int i = 0; i < tags.length(); i++) {
				JSONObject t = tags.getJSONObject(i);
				JSONObject v = t.has("video") ? videos.get(t.getInt("video")) : null;
				JSONObject r = rooms.get(v != null ? v.getInt("room") : t.getInt("room"));
				String img = v != null ? "/video" + v.getInt("id") + ".png" : "/room" + r.getInt("id") + ".png";
				list.put(new JSONObject().put("roomId", r.getInt("id")).put("objType", t.getInt("type")).put("tagName", t.getString("name"))
						.put("tagGround2", img).put("tagGround1", img).put("free", (v != null ? v : r).getBoolean("vip") ? 0 : 1)
						.put("cornerTag", t.optString("corner", "")).put("roomVideoID", v != null ? v.getInt("id") : 0));
			}
			return ok(d.put("taglist", list));
		}
		case "hotQuery": {
			List<Map.Entry<String, Integer>> all = new ArrayList<Map.Entry<String, Integer>>(hot.entrySet());
			all.sort((x, y) -> y.getValue() - x.getValue());
			JSONArray list = new JSONArray();
			for (int i = 0; i < all.size() && i < num(p, "top", 10); i++) {
				list.put(new JSONObject().put("query", all.get(i).getKey()).put("amount", all.get(i).getValue()).put("seq", i + 1));
			}
			return ok(d.put("list", list));
		}
		case "search": {
			String key = p.getOrDefault("q", "").trim().toLowerCase();
			List<JSONObject> found = new ArrayList<JSONObject>();
			if (!key.isEmpty()) {
				if (num(p, "page", 1) == 1) {
					hot.merge(p.get("q").trim(), 1, Integer::sum);
				}
				for (JSONObject r : rooms.values()) {
					if ((r.getString("name") + "\n" + r.getString("title") + "\n" + lecturer(r).getString("name")).toLowerCase().contains(key)) {
						found.add(roomItem(r));
					}
				}
				for (JSONObject v : videos.values()) {
					if ((v.getString("title") + "\n" + lecturer(rooms.get(v.getInt("room"))).getString("name")).toLowerCase().contains(key)) {
						found.add(videoItem(v));
					}
				}
			}
			JSONObject pg = page(found, p);
			for (int i = 0; i < pg.getJSONArray("list").length(); i++) {
				pg.getJSONArray("list").getJSONObject(i).put("rank", i + 1);
			}
			JSONObject info = pg.getJSONObject("pageInfo");
			info.put("dbTotal", found.size()).put("oe", "utf-8").put("q", p.getOrDefault("q", ""));
			return ok(pg);
		}
		case "GetRoomVideoInfo": {
			JSONObject v = videos.get(num(p, "roomVideoId", -1));
			if (v == null) {
				return answer(NOT_FOUND, "视频不存在", d);
			}
			JSONObject r = rooms.get(v.getInt("room"));
			if (v.getBoolean("vip") && !hasPaid(user, r.getInt("id"))) {
				return user == null ? answer(NEED_LOGIN, "请先登录", d) : answer(NEED_VIP, "该视频为VIP课程，请先订阅", d);
			}
			JSONObject l = lecturer(r);
			return ok(d.put("videoID", v.getInt("id")).put("roomID", r.getInt("id")).put("fans", fans(r)).put("roomName", r.getString("name"))
					.put("roomImage", IMG + l.getString("avatar")).put("roomMemo", l.getString("memo")).put("videoTitle", v.getString("title"))
					.put("videoStreamURL", "http://media.tvservice.example/vod/" + v.getInt("id") + ".mp4").put("attention", has(follows, user, r.getInt("id")))
					.put("riskWarning", seed.getString("riskWarning")).put("duration", v.getInt("duration"))
					.put("collection", has(collects, user, v.getInt("id"))).put("videoImage", IMG + "video" + v.getInt("id") + ".png"));
		}
		case "GetRoomVideos": {
			JSONArray list = new JSONArray();
			for (JSONObject v : roomVideos(num(p, "roomID", -1))) {
				list.put(videoItem(v));
			}
			return ok(d.put("list", list));
		}
		case "getRoomInfo": {
			JSONObject r = rooms.get(num(p, "roomID", -1));
			if (r == null) {
				return answer(NOT_FOUND, "房间不存在", d);
			}
			if (r.getBoolean("vip") && !hasPaid(user, r.getInt("id"))) {
				return user == null ? answer(NEED_LOGIN, "请先登录", d) : answer(NEED_VIP, "该房间为VIP房间，请先订阅", d);
			}
			JSONObject l = lecturer(r);
			return ok(d.put("roomID", r.getInt("id")).put("roomName", r.getString("name")).put("title", r.getString("title"))
					.put("hasLiveRoom", 1).put("post", seed.getString("riskWarning")).put("lectureImage", IMG + l.getString("avatar"))
					.put("memo", l.getString("memo")).put("fans", fans(r)).put("mediaStreamUrl", r.getBoolean("live") ? r.getString("stream") : "")
					.put("isPaid", hasPaid(user, r.getInt("id")) && r.getBoolean("vip") ? 1 : 0).put("mainImage", IMG + "room" + r.getInt("id") + ".png")
					.put("lectureName", l.getString("name")).put("lectureID", l.getLong("userId")).put("lfToken", "").put("streamId", "room" + r.getInt("id"))
					.put("hasVideos", roomVideos(r.getInt("id")).isEmpty() ? 0 : 1).put("license", l.getString("certificateNumber"))
					.put("attention", has(follows, user, r.getInt("id"))));
		}
		case "GiftList": {
			JSONArray list = new JSONArray();
			JSONArray gifts = seed.getJSONArray("gifts");
			for (int i = 0; i < gifts.length(); i++) {
				JSONObject g = gifts.getJSONObject(i);
				list.put(new JSONObject().put("giftID", g.getInt("id")).put("giftName", g.getString("name")).put("giftPrice", g.getInt("price"))
						.put("giftImg", IMG + g.getString("img")).put("giftMemo", g.getString("memo")).put("count", 0));
			}
			return ok(d.put("list", list));
		}
		case "RoomList": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : rooms.values()) {
				list.add(roomItem(r));
			}
			list.sort((x, y) -> y.optInt("liveStatus") - x.optInt("liveStatus"));
			return ok(page(list, p));
		}
		case "VideoList": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject v : byDeployTime(videos.values())) {
				list.add(videoItem(v));
			}
			return ok(page(list, p));
		}
		case "WonderfulRoomForecast": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray fs = seed.getJSONArray("forecasts");
			for (int i = 0; i < fs.length(); i++) {
				JSONObject f = fs.getJSONObject(i), r = rooms.get(f.getInt("room"));
				list.add(new JSONObject().put("roomID", r.getInt("id")).put("title", f.getString("title")).put("lecturerNames", lecturer(r).getString("name"))
						.put("startTime", f.getLong("startTime")).put("mainImage", IMG + "room" + r.getInt("id") + ".png")
						.put("lecturerAvatar", IMG + lecturer(r).getString("avatar")));
			}
			list.sort((x, y) -> Long.compare(x.optLong("startTime"), y.optLong("startTime")));
			return ok(page(list, p));
		}
		case "GetBannerList": {
			JSONArray list = new JSONArray();
			JSONArray bs = seed.getJSONArray("banners");
			for (int i = 0; i < bs.length(); i++) {
				JSONObject b = bs.getJSONObject(i);
				if (b.getInt("type") == num(p, "bannerType", 1)) {
					list.put(new JSONObject().put("bannerId", b.getInt("id")).put("bannerType", b.getInt("type")).put("createTime", now)
							.put("imgUrl", IMG + b.getString("img")).put("httpUrl", b.getString("url")));
				}
			}
			return ok(d.put("list", list));
		}
		case "UserLogin": {
			Accounts.User u = accounts.byPhone(p.getOrDefault("username", ""));
			if (u == null || !u.passwordMd5.equalsIgnoreCase(p.getOrDefault("password", ""))) {
				return answer(LOGIN_FAILED, "用户名或密码错误", d);
			}
			return ok(signIn(token, u), "登录成功");
		}
		case "MobileValidate": {
			String phone = p.getOrDefault("mobile", "");
			if (!phone.matches("^1[3-9]\\d{9}$")) {
				return answer(BAD_INPUT, "请输入正确手机号", d);
			}
			boolean known = accounts.byPhone(phone) != null;
			if (num(p, "type", 0) == 0 && known) {
				return answer(BAD_INPUT, "该手机号已注册", d);
			}
			if (num(p, "type", 0) != 0 && !known) {
				return answer(BAD_INPUT, "该手机号未注册", d);
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, code);
			System.out.println("[ApiServer] SMS code for " + phone + ": " + code);
			return ok(d, "验证码已发送");
		}
		case "UserReg": {
			String phone = p.getOrDefault("mobilePhone", "");
			if (accounts.byPhone(phone) != null) {
				return answer(BAD_INPUT, "该手机号已注册", d);
			}
			if (!checkCode(phone, p.get("code")) || p.getOrDefault("password", "").isEmpty()) {
				return answer(BAD_INPUT, "验证码错误", d);
			}
			Accounts.User u = accounts.addUser(phone, p.get("password"), p.getOrDefault("username", phone), IMG + "avatar.png");
			return ok(signIn(token, u), "注册成功");
		}
		case "RetrievePassword": {
			Accounts.User u = accounts.byPhone(p.getOrDefault("mobile", ""));
			if (u == null) {
				return answer(BAD_INPUT, "该手机号未注册", d);
			}
			if (!checkCode(u.phone, p.get("code")) || p.getOrDefault("password", "").isEmpty()) {
				return answer(BAD_INPUT, "验证码错误", d);
			}
			u.passwordMd5 = p.get("password");
			return ok(signIn(token, u), "密码已重置");
		}
		case "UserLoginOut":
			if (token != null) {
				accounts.unbind(token);
			}
			return ok(d.put("token", token == null ? "" : token), "已退出登录");
		default:
			break;
		}
		// the actions below need a signed-in user
		if (user == null) {
			return answer(NEED_LOGIN, "请先登录", d);
		}
		switch (method) {
		case "UserScore":
			return ok(d.put("total", user.wallet).put("gift", 0));
		case "UserScoreHistoryWater": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			List<String[]> history;
			synchronized (accounts) { // the chat stand-in's gifts write lines too
				history = new ArrayList<String[]>(user.history);
			}
			for (String[] h : history) {
				int score = Integer.parseInt(h[1]);
				list.add(new JSONObject().put("createTime", Long.parseLong(h[0])).put("title", h[2]).put("score", score)
						.put("scoreDesc", (score > 0 ? "+" : "") + score + "牛币").put("type", score > 0 ? 1 : 2).put("sourceType", 0).put("sourceObjId", 0));
			}
			return listOrNoData(page(list, num(p, "pageIndex", 1), num(p, "pageSize", 10)));
		}
		case "CollectionRoomVideo":
		case "CancleCollectionRoomVideo": {
			int id = num(p, "roomVideoID", -1);
			if (!videos.containsKey(id)) {
				return answer(NOT_FOUND, "视频不存在", d);
			}
			boolean add = method.equals("CollectionRoomVideo");
			mine(collects, user).remove(id);
			if (add) {
				mine(collects, user).add(id);
			}
			return ok(d, add ? "收藏成功" : "已取消收藏");
		}
		case "FollowRoom":
		case "CancleFollowRoom": {
			int id = num(p, "roomID", -1);
			if (!rooms.containsKey(id)) {
				return answer(NOT_FOUND, "房间不存在", d);
			}
			boolean add = method.equals("FollowRoom");
			mine(follows, user).remove(id);
			if (add) {
				mine(follows, user).add(id);
			}
			return ok(d, add ? "关注成功" : "已取消关注");
		}
		case "FollowRoomList": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int id : newestFirst(mine(follows, user))) {
				list.add(roomItem(rooms.get(id)));
			}
			return listOrNoData(page(list, p));
		}
		case "FollowRoomVipList": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int id : paidRooms(user)) {
				list.add(roomItem(rooms.get(id)));
			}
			return ok(page(list, p));
		}
		case "CollectionRoomVideoList": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int id : newestFirst(mine(collects, user))) {
				list.add(videoItem(videos.get(id)));
			}
			JSONObject pg = page(list, p), info = (JSONObject) pg.remove("pageInfo");
			return listOrNoData(pg.put("page", info.get("page")).put("totalPage", info.get("totalPage")).put("totalContent", info.get("totalContent")));
		}
		case "GetUserPaidService": {
			JSONArray list = new JSONArray();
			for (int id : paidRooms(user)) {
				JSONObject r = rooms.get(id), l = lecturer(r);
				long[] s = paid.get(user.id).get(id);
				list.put(new JSONObject().put("lecturerId", l.getLong("userId")).put("serviceId", id).put("roomID", id).put("startTime", s[0])
						.put("expireTime", s[1]).put("remainDays", (s[1] - now + DAY - 1) / DAY).put("avatar", IMG + l.getString("avatar"))
						.put("lecturerName", l.getString("name")).put("roomImage", IMG + "room" + id + ".png").put("roomTitle", r.getString("name"))
						.put("roomInfo", l.getString("memo")));
			}
			return list.length() == 0 ? answer(NO_DATA, "暂无数据", d) : ok(d.put("services", list));
		}
		case "GetTargetServiceProductList": {
			JSONObject r = rooms.get(num(p, "serviceId", -1));
			if (r == null) {
				return answer(NOT_FOUND, "房间不存在", d);
			}
			JSONObject l = lecturer(r);
			JSONArray products = new JSONArray();
			JSONArray ps = r.optJSONArray("products");
			for (int i = 0; ps != null && i < ps.length(); i++) {
				JSONObject x = ps.getJSONObject(i);
				products.put(new JSONObject().put("isMulti", 0).put("lecturerId", l.getLong("userId")).put("price", x.getInt("price"))
						.put("serviceId", r.getInt("id")).put("unit", 1).put("unitDay", x.getInt("unitDay")).put("unitPriceCode", "P" + x.getInt("id"))
						.put("unitPriceId", x.getInt("id")).put("unitStr", x.getString("unitStr")));
			}
			return ok(d.put("lecturerInfo", new JSONObject().put("lecturerId", l.getLong("userId")).put("nickName", l.getString("name"))
					.put("avatar", IMG + l.getString("avatar")).put("introduce", l.getString("memo")).put("certificate", l.getString("certificate"))
					.put("certificateNumber", l.getString("certificateNumber")).put("certificateDeclare", ""))
					.put("totalScore", user.wallet).put("productList", products)
					.put("roomInfo", new JSONObject().put("roomID", r.getInt("id")).put("title", r.getString("name"))
							.put("memo", l.getString("memo")).put("mainImage", IMG + "room" + r.getInt("id") + ".png")));
		}
		case "PayLecturerService": {
			JSONObject r = rooms.get(num(p, "serviceId", -1)), product = null;
			JSONArray ps = r == null ? null : r.optJSONArray("products");
			for (int i = 0; ps != null && i < ps.length(); i++) {
				if (ps.getJSONObject(i).getInt("id") == num(p, "priceId", -1)) {
					product = ps.getJSONObject(i);
				}
			}
			if (product == null || lecturer(r).getLong("userId") != num(p, "lecturerId", -1)) {
				return answer(BAD_INPUT, "该产品不存在", d);
			}
			if (!accounts.debit(user.id, product.getInt("price"), "订阅 " + r.getString("name") + "（" + product.getString("unitStr") + "）")) {
				return answer(SHORT_BALANCE, "余额不足，请先充值", d);
			}
			Map<Integer, long[]> mine = paid.computeIfAbsent(user.id, k -> new LinkedHashMap<Integer, long[]>());
			long[] s = mine.get(r.getInt("id"));
			if (s == null || s[1] < now) {
				s = new long[] { now, now };
				mine.put(r.getInt("id"), s);
			}
			s[1] += product.getInt("unitDay") * DAY;
			return ok(d, "购买成功");
		}
		default:
			return answer(BAD_INPUT, "未知的接口: " + method, d);
		}
	}

	private static String h5Login(String httpMethod, Map<String, String> p) throws JSONException {
		String token = p.getOrDefault("token", "").replace("\"", "");
		String note = "";
		if ("POST".equals(httpMethod)) {
			Accounts.User u = Accounts.get().byPhone(p.getOrDefault("phone", ""));
			if (!tokens.contains(token)) {
				note = "二维码已失效";
			} else if (u == null || !u.passwordMd5.equalsIgnoreCase(md5(p.getOrDefault("password", "")))) {
				note = "用户名或密码错误";
			} else {
				Accounts.get().bind(token, u.id);
				return "<html><body><p>登录成功，请回到电视上继续观看</p></body></html>";
			}
		}
		return "<html><head><meta charset=\"utf-8\"></head><body><p>" + note + "</p><form method=\"post\">"
				+ "<input type=\"hidden\" name=\"token\" value=\"" + token + "\">手机号 <input name=\"phone\"> 密码 <input name=\"password\" type=\"password\">"
				+ " <button type=\"submit\">登录电视</button></form></body></html>";
	}

	private static JSONObject signIn(String token, Accounts.User u) throws JSONException {
		if (token != null && !token.isEmpty()) {
			Accounts.get().bind(token, u.id);
		}
		long now = System.currentTimeMillis();
		return new JSONObject().put("token", token == null ? "" : token).put("userInfo", new JSONObject().put("userId", u.id)
				.put("username", u.nickname).put("mobilePhone", u.phone).put("email", "").put("avatar", u.headImage).put("sourceId", 0)
				.put("introducerId", 0).put("type", 1).put("status", 1).put("opId", 0).put("lastTime", now).put("createTime", now).put("updateTime", now));
	}

	private static boolean checkCode(String phone, String code) {
		return code != null && code.equals(smsCodes.get(phone)) && smsCodes.remove(phone) != null;
	}

	private static JSONObject roomItem(JSONObject r) throws JSONException {
		JSONObject l = lecturer(r);
		return new JSONObject().put("objType", 1).put("roomID", r.getInt("id")).put("roomName", r.getString("name")).put("liveTitle", r.getString("title"))
				.put("roomImg", IMG + "room" + r.getInt("id") + ".png").put("roomOwnerID", l.getLong("userId")).put("roomOwnerName", l.getString("name"))
				.put("roomOwnerImg", IMG + l.getString("avatar")).put("lecturerAvatar", IMG + l.getString("avatar")).put("roomOwnerMemo", l.getString("memo"))
				.put("startTime", r.getLong("startTime")).put("currentTime", System.currentTimeMillis()).put("liveStatus", r.getBoolean("live") ? 1 : 0)
				.put("tags", r.getJSONArray("tags")).put("top", false).put("paid", r.getBoolean("vip") ? 1 : 0);
	}

	private static JSONObject videoItem(JSONObject v) throws JSONException {
		JSONObject r = rooms.get(v.getInt("room")), l = lecturer(r);
		long deploy = v.getLong("deployTime");
		return new JSONObject().put("objType", 0).put("roomVideoID", v.getInt("id")).put("roomID", r.getInt("id")).put("roomName", r.getString("name"))
				.put("title", v.getString("title")).put("memo", v.getString("title")).put("mainImage", IMG + "video" + v.getInt("id") + ".png")
				.put("duration", v.getInt("duration")).put("videoType", 1).put("deployTime", deploy).put("beginTime", deploy)
				.put("endTime", deploy + v.getInt("duration") * 1000L).put("liveStatus", 0).put("lectureID", l.getLong("userId"))
				.put("roomOwnerID", l.getLong("userId")).put("roomOwnerName", l.getString("name")).put("roomOwnerImg", IMG + l.getString("avatar"))
				.put("roomOwnerMemo", l.getString("memo")).put("lecturerName", l.getString("name")).put("lecturerAvatar", IMG + l.getString("avatar"))
				.put("roomVideoDigest", 0).put("tags", r.getJSONArray("tags")).put("top", false).put("paid", v.getBoolean("vip") ? 1 : 0);
	}

	private static JSONObject lecturer(JSONObject room) throws JSONException {
		return lecturers.get(room.getInt("lecturer"));
	}

	private static List<JSONObject> roomVideos(int roomId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject v : videos.values()) {
			if (v.getInt("room") == roomId) {
				list.add(v);
			}
		}
		return byDeployTime(list);
	}

	private static List<JSONObject> byDeployTime(Iterable<JSONObject> all) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		all.forEach(list::add);
		list.sort((x, y) -> Long.compare(y.optLong("deployTime"), x.optLong("deployTime")));
		return list;
	}

	private static int fans(JSONObject r) throws JSONException {
		int n = r.getInt("fans");
		for (Set<Integer> s : follows.values()) {
			n += s.contains(r.getInt("id")) ? 1 : 0;
		}
		return n;
	}

	private static boolean hasPaid(Accounts.User user, int roomId) {
		long[] s = user == null || !paid.containsKey(user.id) ? null : paid.get(user.id).get(roomId);
		return s != null && s[1] > System.currentTimeMillis();
	}

	private static List<Integer> paidRooms(Accounts.User user) {
		List<Integer> list = new ArrayList<Integer>();
		for (int id : paid.getOrDefault(user.id, Collections.<Integer, long[]>emptyMap()).keySet()) {
			if (hasPaid(user, id)) {
				list.add(id);
			}
		}
		return list;
	}

	private static Set<Integer> mine(Map<Long, Set<Integer>> m, Accounts.User user) {
		return m.computeIfAbsent(user.id, k -> new LinkedHashSet<Integer>());
	}

	private static int has(Map<Long, Set<Integer>> m, Accounts.User user, int id) {
		return user != null && m.containsKey(user.id) && m.get(user.id).contains(id) ? 1 : 0;
	}

	private static List<Integer> newestFirst(Set<Integer> s) {
		List<Integer> list = new ArrayList<Integer>(s);
		Collections.reverse(list);
		return list;
	}

	private static JSONObject page(List<JSONObject> all, Map<String, String> p) throws JSONException {
		return page(all, num(p, "page", 1), num(p, "pageSize", 20));
	}

	/** One page of the list; pages count from 1, as the app's callers do. */
	private static JSONObject page(List<JSONObject> all, int page, int size) throws JSONException {
		size = Math.max(size, 1);
		page = Math.max(page, 1);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			list.put(all.get(i));
		}
		return new JSONObject().put("list", list).put("pageInfo", new JSONObject().put("totalContent", all.size())
				.put("totalPage", (all.size() + size - 1) / size).put("page", page).put("perPage", size));
	}

	private static JSONObject listOrNoData(JSONObject page) throws JSONException {
		return page.getJSONArray("list").length() == 0 ? answer(NO_DATA, "暂无数据", new JSONObject()) : ok(page);
	}

	private static JSONObject ok(JSONObject data) throws JSONException {
		return ok(data, "成功");
	}

	private static JSONObject ok(JSONObject data, String msg) throws JSONException {
		return answer(OK, msg, data);
	}

	private static JSONObject answer(int code, String msg, JSONObject data) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg).put("data", data);
	}

	private static String newToken() {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.add(t);
		return t;
	}

	private static int[] version(String v) {
		return Arrays.stream(("0" + v.replaceAll("[^0-9.]", "")).split("\\.")).mapToInt(Integer::parseInt).toArray();
	}

	private static int num(Map<String, String> p, String key, int def) {
		try {
			return Integer.parseInt(p.get(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : s == null ? new String[0] : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A small solid-colour RGB PNG, built in code. */
	private static byte[] png(int w, int h) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(new byte[] { (byte) 0x3a, (byte) 0x6e, (byte) 0xa5 });
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			raw.writeTo(z);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(out);
		o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		new DataOutputStream(ihdr).writeInt(w);
		new DataOutputStream(ihdr).writeInt(h);
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(o, "IHDR", ihdr.toByteArray());
		chunk(o, "IDAT", idat.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		o.writeInt(data.length);
		o.writeBytes(type);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}
}

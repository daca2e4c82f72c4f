// Stand-in for the app's backend server (accounts, tokens, user info, photo, feedback, contacts/SMS/call-log
// sync with change log, recycle bins, time machine) and for the SMS code service, in memory on the JDK's
// HttpServer.
package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syncserver.Account.Item;
import syncserver.Account.Node;

public final class SyncServer {
	private static final String API = "/appdesktop/api";
	private static final Pattern USERNAME = Pattern.compile("^[0-9]{4,20}$");
	private static final Pattern PASSWORD = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
	private static final long CODE_LIFETIME = 10 * 60 * 1000L;
	private static final int CODE_TRIES = 5;

	private interface Op {
		JSONObject run(Account a, Req r) throws Exception;
	}

	private static final class Fail extends RuntimeException {
		final int http, code;

		Fail(int http, int code, String msg) {
			super(msg);
			this.http = http;
			this.code = code;
		}
	}

	public static final class Feedback {
		public final String username, content;
		public final List<byte[]> images = new ArrayList<>();

		Feedback(String username, String content) {
			this.username = username;
			this.content = content;
		}
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Op> ops = new HashMap<>();
	private final Map<String, Op> open = new HashMap<>();
	private final Map<String, Account> users = new HashMap<>();
	private final Map<String, Account> tokens = new HashMap<>();
	private final Map<String, String[]> devices = new HashMap<>();
	private final Map<String, String[]> codes = new HashMap<>();
	private final Map<String, String> sentCodes = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final List<Feedback> feedback = new ArrayList<>();

	private SyncServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "sync-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		open.put("/smsCode", (a, r) -> smsCode(r));
		open.put("/login", (a, r) -> login(r));
		open.put("/regist", (a, r) -> register(r));
		open.put("/passwordUpdate", (a, r) -> updatePassword(r));
		ops.put("/usernameUpdate", this::updateUsername);
		ops.put("/passwordValidate", this::validatePassword);
		ops.put("/userInfoShow", this::showUserInfo);
		ops.put("/userInfoUpdate", this::updateUserInfo);
		ops.put("/photoUpload", this::uploadPhoto);
		ops.put("/feedbackCollect", this::collectFeedback);
		ops.put("/log_out", (a, r) -> {
			tokens.remove(r.token);
			devices.remove(r.token);
			return new JSONObject();
		});
		ops.put("/gmailRemove", (a, r) -> {
			a.gmail = "";
			return info(a);
		});
		ops.put("/proxyApply", this::applyProxy);
		ops.put("/contactsUpload", this::uploadContacts);
		ops.put("/contactsDownload", this::downloadContacts);
		ops.put("/clearAllContact", this::clearContacts);
		ops.put("/contacts/listDelete", this::listDeletedContacts);
		ops.put("/contacts/recover", this::recoverContacts);
		ops.put("/timemachine/list", this::listNodes);
		ops.put("/timemachine/detail", this::nodeDetail);
		ops.put("/timemachine/back", this::backToNode);
		ops.put("/smsUpload", (a, r) -> upload(a, r, a.sms, r.array("sms"), "smsId", "clientId", true,
				"address", "date", "body", "type").put("smsNum", Account.live(a.sms).size()));
		ops.put("/smsDownload", this::downloadSms);
		ops.put("/sms/listDelete", this::listDeletedSms);
		ops.put("/sms/recover", this::recoverSms);
		ops.put("/callLogUpload", (a, r) -> upload(a, r, a.calls, r.array("callLogs"), "callLogId", "callTempId",
				false, "number", "date", "type", "duration").put("calllogsNum", Account.live(a.calls).size()));
		ops.put("/callLogDownload", this::downloadCallLogs);
	}

	/** Starts on the given loopback port, or on a free one for 0. */
	public static SyncServer start(int port) {
		try {
			SyncServer s = new SyncServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String address() {
		return "127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	// Accessors for tests

	public synchronized String lastSmsCode(String zone, String phone) {
		return sentCodes.get(zone(zone) + "|" + phone);
	}

	public synchronized void addUser(String username, String password) {
		users.put(username, new Account(username, hash(password)));
	}

	public synchronized void bindGmail(String username, String gmail) {
		users.get(username).gmail = gmail;
	}

	/** Revokes every token of the user, so the next authorized request gets HTTP 401. */
	public synchronized void expireTokens(String username) {
		tokens.values().removeIf(a -> a.username.equals(username));
	}

	/** Live contacts as vCard text (with VCARDID). */
	public synchronized List<String> contacts(String username) {
		List<String> out = new ArrayList<>();
		for (Item it : Account.live(users.get(username).contacts)) {
			out.add(Account.tagged((String) it.data, it.id, "0"));
		}
		return out;
	}

	/** Live SMS, each with its smsId. */
	public synchronized List<JSONObject> sms(String username) {
		return liveObjects(users.get(username).sms, "smsId");
	}

	/** Live call logs, each with its callLogId. */
	public synchronized List<JSONObject> callLogs(String username) {
		return liveObjects(users.get(username).calls, "callLogId");
	}

	public synchronized List<Feedback> feedback() {
		return new ArrayList<>(feedback);
	}

	public synchronized byte[] photo(String username) {
		return users.get(username).photoBytes;
	}

	private static List<JSONObject> liveObjects(Map<String, Item> m, String idKey) {
		List<JSONObject> out = new ArrayList<>();
		for (Item it : Account.live(m)) {
			try {
				out.add(new JSONObject(it.data.toString()).put(idKey, it.id));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return out;
	}

	// HTTP

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		JSONObject body;
		try {
			String path = ex.getRequestURI().getPath();
			byte[] file = path.startsWith("/files/") ? file(path.substring(7)) : null;
			if (file != null) {
				send(ex, 200, file, "image/jpeg");
				return;
			}
			if (path.startsWith(API)) {
				path = path.substring(API.length());
			}
			Req r = new Req(ex);
			JSONObject data;
			synchronized (this) {
				data = route(path, r);
			}
			if (data == null) {
				throw new Fail(404, 404, "not_found");
			}
			body = obj("code", 200, "msg", "success", "data", data);
		} catch (Fail f) {
			status = f.http;
			body = obj("code", f.code, "msg", f.getMessage(), "data", new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
			body = obj("code", 500, "msg", "server_error", "data", new JSONObject());
		}
		send(ex, status, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
	}

	private synchronized byte[] file(String name) {
		return files.get(name);
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject route(String path, Req r) throws Exception {
		Op op = open.get(path);
		if (op != null) {
			return op.run(null, r);
		}
		op = ops.get(path);
		if (op == null) {
			return null;
		}
		String[] h = r.auth == null ? new String[0] : r.auth.trim().split("\\s+");
		Account a = h.length == 2 && h[0].equalsIgnoreCase("Bearer") ? tokens.get(h[1]) : null;
		if (a == null) {
			throw new Fail(401, 401, "password_error");
		}
		r.token = h[1];
		return op.run(a, r);
	}

	private static Fail fail(int code, String msg) {
		return new Fail(200, code, msg);
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String zone(String zone) {
		return zone == null ? "" : zone.replace("+", "").trim();
	}

	private static String hash(String password) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String randomText(int len, String chars) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private static JSONArray page(List<JSONObject> rows, Req r) {
		int begin = (int) Math.max(0, r.lng("begin", 0));
		long size = Math.max(0, r.lng("fetchSize", Integer.MAX_VALUE));
		JSONArray out = new JSONArray();
		for (int i = begin; i < rows.size() && i - begin < size; i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	// Accounts

	private JSONObject smsCode(Req r) {
		String phone = r.str("phone");
		if (empty(phone)) {
			throw fail(400, "param_error");
		}
		String code = randomText(4, "0123456789"), key = zone(r.str("zone")) + "|" + phone.trim();
		codes.put(key, new String[] {code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME), "0"});
		sentCodes.put(key, code);
		return new JSONObject();
	}

	private void checkCode(String zone, String phone, String code) {
		String key = zone(zone) + "|" + phone;
		String[] c = codes.get(key);
		if (c == null || empty(code)) {
			throw fail(400, "captcha_error");
		}
		if (Long.parseLong(c[1]) < System.currentTimeMillis() || Integer.parseInt(c[2]) >= CODE_TRIES) {
			codes.remove(key);
			throw fail(400, "captcha_expired");
		}
		if (!c[0].equals(code.trim())) {
			c[2] = String.valueOf(Integer.parseInt(c[2]) + 1);
			throw fail(400, "captcha_error");
		}
		codes.remove(key);
	}

	private static JSONObject info(Account a) {
		return obj("username", a.username, "nickname", a.nickname, "photo", a.photo, "gmail", a.gmail, "email",
				a.email, "roles", a.roles);
	}

	private JSONObject issueToken(Account a) throws JSONException {
		String token = randomText(32, "0123456789abcdef");
		tokens.put(token, a);
		return info(a).put("access_token", token).put("token_type", "Bearer");
	}

	private JSONObject login(Req r) throws JSONException {
		String username = r.str("username"), password = r.str("password");
		if (empty(username) || empty(password)) {
			throw fail(400, "param_error");
		}
		Account a = users.get(username);
		if (a == null) {
			throw fail(404, "user_not_exist");
		}
		if (!a.password.equals(hash(password))) {
			throw new Fail(401, 401, "password_error");
		}
		return issueToken(a);
	}

	private JSONObject register(Req r) throws JSONException {
		String username = r.str("username"), password = r.str("password");
		if (username == null || password == null || !USERNAME.matcher(username).matches()
				|| !PASSWORD.matcher(password).matches()) {
			throw fail(400, "param_error");
		}
		if (users.containsKey(username)) {
			throw fail(409, "user_exists");
		}
		checkCode(r.str("zone"), username, r.str("code"));
		Account a = new Account(username, hash(password));
		users.put(username, a);
		return issueToken(a);
	}

	private JSONObject updatePassword(Req r) {
		String username = r.str("username"), password = r.str("password");
		if (username == null || password == null || !PASSWORD.matcher(password).matches()) {
			throw fail(400, "param_error");
		}
		Account a = users.get(username);
		if (a == null) {
			throw fail(404, "user_not_exist");
		}
		checkCode(r.str("zone"), username, r.str("code"));
		a.password = hash(password);
		return info(a);
	}

	private JSONObject updateUsername(Account a, Req r) {
		String username = r.str("username");
		if (username == null || !USERNAME.matcher(username).matches()) {
			throw fail(400, "param_error");
		}
		if (users.containsKey(username)) {
			throw fail(409, "user_exists");
		}
		checkCode(r.str("zone"), username, r.str("code"));
		users.remove(a.username);
		a.username = username;
		users.put(username, a);
		return info(a);
	}

	private JSONObject validatePassword(Account a, Req r) {
		String password = r.str("password");
		if (password == null || !a.password.equals(hash(password))) {
			throw fail(400, "password_error");
		}
		return info(a);
	}

	private JSONObject showUserInfo(Account a, Req r) {
		String name = r.str("deviceName");
		if (name != null) {
			a.lastDevice = name;
		}
		devices.put(r.token, new String[] {name == null ? "" : name, r.str("device_token"),
				String.valueOf(System.currentTimeMillis())});
		return info(a);
	}

	private JSONObject updateUserInfo(Account a, Req r) {
		String nickname = r.str("nickname");
		if (nickname == null || nickname.trim().length() < 2 || nickname.trim().length() > 24) {
			throw fail(400, "nickname_invalid");
		}
		a.nickname = nickname.trim();
		return info(a);
	}

	private JSONObject uploadPhoto(Account a, Req r) {
		byte[] photo = r.files.get("photo");
		if (photo == null || photo.length == 0) {
			throw fail(400, "param_error");
		}
		String name = "photo" + (files.size() + 1) + ".jpg";
		files.put(name, photo);
		a.photoBytes = photo;
		a.photo = "http://" + (r.host == null ? address() : r.host) + "/files/" + name;
		return info(a);
	}

	private JSONObject collectFeedback(Account a, Req r) {
		Feedback f = new Feedback(a.username, r.str("content") == null ? "" : r.str("content"));
		for (int i = 1; i <= 3; i++) {
			byte[] image = r.files.get("picture_" + i);
			if (image != null) {
				f.images.add(image);
			}
		}
		if (f.content.trim().isEmpty() && f.images.isEmpty()) {
			throw fail(400, "param_error");
		}
		feedback.add(f);
		return new JSONObject();
	}

	private JSONObject applyProxy(Account a, Req r) {
		if (a.proxyUser == null) {
			a.proxyUser = "proxy" + a.username;
			a.proxyPassword = randomText(10, "abcdefghijkmnpqrstuvwxyz23456789");
		}
		return obj("username", a.proxyUser, "password", a.proxyPassword);
	}

	private String deviceName(Account a, String token) {
		String[] d = devices.get(token);
		return d != null && !d[0].isEmpty() ? d[0] : a.lastDevice;
	}

	// Contacts

	private JSONObject uploadContacts(Account a, Req r) throws JSONException {
		long t = a.tick();
		JSONObject ids = new JSONObject();
		boolean changed = false;
		for (List<String> lines : Account.cards(r.str("vcards"))) {
			String id = Account.get(lines, "VCARDID"), client = Account.get(lines, "CLIENTID");
			List<String> content = Account.content(lines);
			Item it = empty(id) ? null : a.contacts.get(id);
			if (empty(id) && content.isEmpty()) {
				continue;
			}
			if (!empty(id) && (content.isEmpty() || Account.get(lines, "DELETEFLAG") != null)) {
				if (it != null && !it.deleted) {
					it.delete(t, r.token);
					changed = true;
				}
				ids.put(id, "");
				continue;
			}
			String card = Account.card(content);
			if (it == null) {
				it = new Item(empty(id) ? a.newId(a.contacts) : id);
				a.contacts.put(it.id, it);
			}
			changed |= it.deleted || !card.equals(it.data);
			it.set(card, t, r.token);
			ids.put(it.id, client == null ? "" : client);
		}
		if (changed) {
			a.snapshot(deviceName(a, r.token), t);
		}
		return obj("timestamp", t, "vcardsNum", Account.live(a.contacts).size(), "vcard_client_ids", ids);
	}

	private JSONObject downloadContacts(Account a, Req r) {
		StringBuilder sb = new StringBuilder();
		for (Item it : Account.changes(a.contacts, r.lng("lastGetTimestamp", 0), r.lng("timestamp", 0), r.token)) {
			sb.append(it.deleted ? Account.card(Arrays.asList("VCARDID:" + it.id, "FLAG:1"))
					: Account.tagged((String) it.data, it.id, "0"));
		}
		// The server's time now: a later download gets every change made after this one, deletions included.
		return obj("timestamp", a.tick(), "vcardsNum", Account.live(a.contacts).size(), "vcards", sb.toString());
	}

	private JSONObject clearContacts(Account a, Req r) {
		long t = a.tick();
		for (Item it : Account.live(a.contacts)) {
			it.delete(t, null);
		}
		a.snapshot(deviceName(a, r.token), t);
		return obj("timestamp", t);
	}

	private JSONObject listDeletedContacts(Account a, Req r) {
		String keyword = r.str("keyword") == null ? "" : r.str("keyword").trim().toLowerCase();
		List<JSONObject> rows = new ArrayList<>();
		for (Item it : Account.binned(a.contacts)) {
			String name = Account.displayName((String) it.data), number = Account.number((String) it.data);
			if (name.toLowerCase().contains(keyword) || number.contains(keyword)) {
				rows.add(obj("id", (int) parseLong(it.id), "name", name, "number", number, "area", "", "timestamp",
						it.deletedTime));
			}
		}
		if ("name".equals(r.str("sortby"))) {
			rows.sort(Comparator.comparing(o -> o.optString("name")));
		} else {
			rows.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("timestamp")).reversed());
		}
		return obj("count", String.valueOf(rows.size()), "list", page(rows, r));
	}

	private JSONObject recoverContacts(Account a, Req r) {
		String keyword = r.str("keyword") == null ? "" : r.str("keyword").trim().toLowerCase();
		boolean all = "1".equals(r.str("recoverAll"));
		List<String> ids = r.list("ids");
		long t = a.tick();
		boolean changed = false;
		for (Item it : Account.binned(a.contacts)) {
			String card = (String) it.data;
			if (all ? Account.displayName(card).toLowerCase().contains(keyword) || Account.number(card).contains(keyword)
					: ids.contains(it.id)) {
				it.set(card, t, null);
				changed = true;
			}
		}
		if (changed) {
			a.snapshot(deviceName(a, r.token), t);
		}
		return obj("timestamp", t);
	}

	private JSONObject listNodes(Account a, Req r) {
		List<JSONObject> rows = new ArrayList<>();
		for (Node n : a.nodes) {
			rows.add(0, obj("id", n.id, "contactSize", n.cards.size(), "categoriesSize", n.categories(), "deviceName",
					n.device, "timestamp", n.time, "current", rows.size() == a.nodes.size() - 1 ? 1 : 0));
		}
		return obj("count", String.valueOf(rows.size()), "list", page(rows, r));
	}

	private Node node(Account a, Req r) {
		Node n = a.node((int) r.lng("nodeId", -1));
		if (n == null) {
			throw fail(404, "not_found");
		}
		return n;
	}

	private JSONObject nodeDetail(Account a, Req r) {
		JSONArray detail = new JSONArray();
		for (Map.Entry<String, String> e : node(a, r).cards.entrySet()) {
			detail.put(obj("vcardId", e.getKey(), "vcard", e.getValue()));
		}
		return obj("detail", detail);
	}

	private JSONObject backToNode(Account a, Req r) {
		Node n = node(a, r);
		long t = a.tick();
		for (Item it : Account.live(a.contacts)) {
			if (!n.cards.containsKey(it.id)) {
				it.delete(t, r.token);
			}
		}
		for (Map.Entry<String, String> e : n.cards.entrySet()) {
			Item it = a.contacts.get(e.getKey());
			if (it == null) {
				it = new Item(e.getKey());
				a.contacts.put(it.id, it);
			}
			if (it.deleted || !e.getValue().equals(it.data)) {
				it.set(e.getValue(), t, r.token);
			}
		}
		a.snapshot(deviceName(a, r.token), t);
		return obj("timestamp", t);
	}

	// SMS and call logs

	/**
	 * Applies an upload: an entry without id is new (or matches a live item with the same dedupe fields), an
	 * entry with id and no client id is a deletion, one with both replaces the item. Answers the timestamp and
	 * a map of every entry's id to its client id.
	 */
	private JSONObject upload(Account a, Req r, Map<String, Item> m, JSONArray entries, String idKey, String clientKey,
			boolean numericClient, String... dedupe) throws JSONException {
		long t = a.tick();
		JSONObject ids = new JSONObject();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject o = entries.optJSONObject(i);
			if (o == null) {
				continue;
			}
			String id = o.optString(idKey), client = o.optString(clientKey);
			o.remove(idKey);
			o.remove(clientKey);
			Item it = id.isEmpty() ? null : m.get(id);
			if (!id.isEmpty() && client.isEmpty()) {
				if (it != null && !it.deleted) {
					it.delete(t, r.token);
				}
				ids.put(id, numericClient ? (Object) 0 : "");
				continue;
			}
			if (id.isEmpty()) {
				for (Item live : Account.live(m)) {
					if (key((JSONObject) live.data, dedupe).equals(key(o, dedupe))) {
						it = live;
						break;
					}
				}
			}
			if (it == null) {
				it = new Item(id.isEmpty() ? a.newId(m) : id);
				m.put(it.id, it);
				it.set(o, t, r.token);
			} else if (!id.isEmpty()) {
				it.set(o, t, r.token);
			}
			ids.put(it.id, numericClient ? (Object) parseLong(client) : client);
		}
		return obj("timestamp", t, idKey.equals("smsId") ? "sms_ids" : "callLogs_ids", ids);
	}

	private static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String key(JSONObject o, String... fields) {
		StringBuilder sb = new StringBuilder();
		for (String f : fields) {
			sb.append(o.optString(f)).append('\u0001');
		}
		return sb.toString();
	}

	private JSONObject downloadSms(Account a, Req r) {
		JSONArray out = new JSONArray();
		for (Item it : Account.changes(a.sms, r.lng("lastGetTime", 0), r.lng("lastSyncTime", 0), r.token)) {
			JSONObject d = (JSONObject) it.data;
			out.put(obj("smsId", it.id, "address", d.optString("address"), "date", d.optLong("date"), "read",
					d.optInt("read"), "status", d.optInt("status"), "type", d.optInt("type"), "body",
					d.optString("body"), "protocol", d.optInt("protocol"), "flag", it.deleted ? 1 : 0));
		}
		return obj("timestamp", a.clock, "smsSize", Account.live(a.sms).size(), "sms", out);
	}

	private JSONObject downloadCallLogs(Account a, Req r) {
		JSONArray out = new JSONArray();
		for (Item it : Account.changes(a.calls, r.lng("lastGetTime", 0), r.lng("lastSyncTime", 0), r.token)) {
			JSONObject d = (JSONObject) it.data;
			out.put(obj("callLogId", it.id, "flag", it.deleted ? "1" : "0", "date", d.optLong("date"), "number",
					d.optString("number"), "duration", d.optLong("duration"), "type", d.optInt("type"), "isRead",
					d.optInt("isRead")));
		}
		return obj("timestamp", a.clock, "callLogSize", Account.live(a.calls).size(), "callLogs", out);
	}

	private static String digits(String number) {
		return number == null ? "" : number.replaceAll("[^0-9]", "");
	}

	private static boolean listed(List<String> numbers, String address) {
		for (String n : numbers) {
			if (n.equals(address) || (!digits(n).isEmpty() && digits(n).equals(digits(address)))) {
				return true;
			}
		}
		return false;
	}

	private JSONObject listDeletedSms(Account a, Req r) {
		String keyword = r.str("keyword") == null ? "" : r.str("keyword").trim();
		List<String> numbers = r.list("numberList");
		Map<String, List<JSONObject>> byNumber = new HashMap<>();
		for (Item it : Account.binned(a.sms)) {
			JSONObject d = (JSONObject) it.data;
			String address = d.optString("address");
			if (address.contains(keyword) || d.optString("body").contains(keyword) || listed(numbers, address)) {
				byNumber.computeIfAbsent(address, k -> new ArrayList<>()).add(d);
			}
		}
		List<JSONObject> rows = new ArrayList<>();
		for (Map.Entry<String, List<JSONObject>> e : byNumber.entrySet()) {
			JSONObject latest = Collections.max(e.getValue(), Comparator.comparingLong(d -> d.optLong("date")));
			rows.add(obj("number", e.getKey(), "body", latest.optString("body"), "date", latest.optLong("date"),
					"smsCount", String.valueOf(e.getValue().size())));
		}
		rows.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("date")).reversed());
		return obj("count", String.valueOf(rows.size()), "list", page(rows, r));
	}

	private JSONObject recoverSms(Account a, Req r) {
		List<String> numbers = r.list("numberList");
		boolean purge = "1".equals(r.str("type"));
		long t = a.tick();
		for (Item it : Account.binned(a.sms)) {
			if (listed(numbers, ((JSONObject) it.data).optString("address"))) {
				if (purge) {
					a.sms.remove(it.id);
				} else {
					it.set(it.data, t, null);
				}
			}
		}
		return obj("timestamp", t);
	}
}

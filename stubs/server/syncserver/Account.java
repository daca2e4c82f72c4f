// Stand-in for the app's backend: one user's account, synced items (with change log and recycle bin) and
// contact time-machine snapshots, kept in memory.
package syncserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Account {
	String username, password, nickname = "", photo = "", gmail = "", email = "", roles = "user";
	String proxyUser, proxyPassword, lastDevice = "";
	byte[] photoBytes;
	final Map<String, Item> contacts = new LinkedHashMap<>();
	final Map<String, Item> sms = new LinkedHashMap<>();
	final Map<String, Item> calls = new LinkedHashMap<>();
	final List<Node> nodes = new ArrayList<>();
	long clock;
	private long seq;

	Account(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/** A server time strictly greater than every earlier change of this user. */
	long tick() {
		clock = Math.max(clock + 1, System.currentTimeMillis());
		return clock;
	}

	String newId(Map<String, Item> m) {
		String id;
		do {
			id = String.valueOf(++seq);
		} while (m.containsKey(id));
		return id;
	}

	static List<Item> live(Map<String, Item> m) {
		List<Item> out = new ArrayList<>();
		for (Item it : m.values()) {
			if (!it.deleted) {
				out.add(it);
			}
		}
		return out;
	}

	static List<Item> binned(Map<String, Item> m) {
		List<Item> out = new ArrayList<>();
		for (Item it : m.values()) {
			if (it.deleted) {
				out.add(it);
			}
		}
		return out;
	}

	/**
	 * Items changed after lastGet, without the caller's own uploads made at or before lastSync. A device
	 * that has nothing yet (lastGet 0) gets no deletions.
	 */
	static List<Item> changes(Map<String, Item> m, long lastGet, long lastSync, String token) {
		List<Item> out = new ArrayList<>();
		for (Item it : m.values()) {
			if (it.changeTime <= lastGet || (lastGet == 0 && it.deleted)
					|| (token.equals(it.by) && it.changeTime <= lastSync)) {
				continue;
			}
			out.add(it);
		}
		out.sort(Comparator.comparingLong(i -> i.changeTime));
		return out;
	}

	/** Saves the live contact set as the newest time-machine node. */
	void snapshot(String device, long time) {
		Node n = new Node();
		n.id = nodes.isEmpty() ? 1 : nodes.get(nodes.size() - 1).id + 1;
		n.time = time;
		n.device = device;
		for (Item it : live(contacts)) {
			n.cards.put(it.id, (String) it.data);
		}
		nodes.add(n);
	}

	Node node(int id) {
		for (Node n : nodes) {
			if (n.id == id) {
				return n;
			}
		}
		return null;
	}

	static final class Item {
		final String id;
		Object data;
		String by;
		long changeTime, deletedTime;
		boolean deleted;

		Item(String id) {
			this.id = id;
		}

		void set(Object data, long t, String by) {
			this.data = data;
			this.deleted = false;
			this.changeTime = t;
			this.by = by;
		}

		void delete(long t, String by) {
			deleted = true;
			deletedTime = t;
			changeTime = t;
			this.by = by;
		}
	}

	static final class Node {
		int id;
		long time;
		String device;
		final Map<String, String> cards = new LinkedHashMap<>();

		int categories() {
			Set<String> s = new LinkedHashSet<>();
			for (String c : cards.values()) {
				for (String line : lines(c)) {
					if (name(line).equals("CATEGORIES")) {
						for (String v : value(line).split("(?<!\\\\),")) {
							if (!v.trim().isEmpty()) {
								s.add(v.trim());
							}
						}
					}
				}
			}
			return s.size();
		}
	}

	// vCard text helpers (3.0 as the app writes it)

	private static final List<String> BOOKKEEPING = Arrays.asList("BEGIN", "END", "VERSION", "PRODID", "VCARDID",
			"CLIENTID", "FLAG", "DELETEFLAG");

	/** Unfolded lines of every card in the text, one list per card. */
	static List<List<String>> cards(String text) {
		List<List<String>> out = new ArrayList<>();
		List<String> cur = null;
		for (String line : lines(text)) {
			String n = name(line);
			if (n.equals("BEGIN") && value(line).equalsIgnoreCase("VCARD")) {
				cur = new ArrayList<>();
			} else if (n.equals("END") && cur != null) {
				out.add(cur);
				cur = null;
			} else if (cur != null) {
				cur.add(line);
			}
		}
		return out;
	}

	static List<String> lines(String text) {
		List<String> out = new ArrayList<>();
		if (text == null) {
			return out;
		}
		for (String l : text.replaceAll("\r?\n[ \t]", "").split("\r?\n")) {
			if (!l.isEmpty()) {
				out.add(l);
			}
		}
		return out;
	}

	/** Property name in upper case, without group and parameters. */
	static String name(String line) {
		int end = line.length();
		for (int i = 0; i < line.length(); i++) {
			char ch = line.charAt(i);
			if (ch == ':' || ch == ';') {
				end = i;
				break;
			}
		}
		String n = line.substring(0, end);
		return n.substring(n.lastIndexOf('.') + 1).trim().toUpperCase();
	}

	static String value(String line) {
		int i = line.indexOf(':');
		return i < 0 ? "" : line.substring(i + 1);
	}

	static String get(List<String> card, String prop) {
		for (String line : card) {
			if (name(line).equals(prop)) {
				return value(line).trim();
			}
		}
		return null;
	}

	static List<String> content(List<String> card) {
		List<String> out = new ArrayList<>();
		for (String line : card) {
			if (!BOOKKEEPING.contains(name(line))) {
				out.add(line);
			}
		}
		return out;
	}

	static String card(List<String> lines) {
		StringBuilder sb = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
		for (String l : lines) {
			sb.append(l).append("\r\n");
		}
		return sb.append("END:VCARD\r\n").toString();
	}

	/** The stored card with its server id and the given FLAG. */
	static String tagged(String card, String id, String flag) {
		List<String> l = content(cards(card).get(0));
		l.add("VCARDID:" + id);
		l.add("FLAG:" + flag);
		return card(l);
	}

	static String text(String v) {
		return v == null ? "" : v.replace("\\,", ",").replace("\\;", ";").replace("\\n", " ").trim();
	}

	static String displayName(String card) {
		List<String> c = cards(card).get(0);
		String fn = get(c, "FN");
		if (fn == null || fn.isEmpty()) {
			String n = get(c, "N");
			fn = n == null ? "" : n.replaceAll("(?<!\\\\);+", " ");
		}
		return text(fn);
	}

	static String number(String card) {
		return text(get(cards(card).get(0), "TEL"));
	}
}

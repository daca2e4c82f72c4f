package ezvcard;

import ezvcard.property.Birthday;
import ezvcard.property.Email;
import ezvcard.property.FormattedName;
import ezvcard.property.Photo;
import ezvcard.property.ProductId;
import ezvcard.property.RawProperty;
import ezvcard.property.Revision;
import ezvcard.property.SortString;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;
import ezvcard.property.VCardProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The app's own card helpers (ids, comparison, merging, grouping), kept in the ez-vcard
 * package. Bookkeeping properties: CLIENTID (local raw-contact _id), VCARDID (server
 * id), FLAG, DELETEFLAG.
 */
public class VCardUtil {
	/**
	 * Extended property names the app writes. merge skips them, so a merged card carries no ids.
	 */
	private static final Set<String> BOOKKEEPING = new HashSet<String>(Arrays.asList("CLIENTID", "VCARDID", "FLAG", "DELETEFLAG"));
	/**
	 * Ignored when comparing cards, so two copies that differ only in ids, PRODID or REV still
	 * compare equal.
	 */
	private static final Set<String> NOT_CONTENT = new HashSet<String>(Arrays.asList("BEGIN", "END", "VERSION", "PRODID", "REV",
			"CLIENTID", "VCARDID", "FLAG", "DELETEFLAG"));
	/**
	 * A card made only of these lines holds nothing beyond a name.
	 */
	private static final Set<String> NAME_ONLY = new HashSet<String>(Arrays.asList("FN", "N", "SORT-STRING",
			"X-PHONETIC-FIRST-NAME", "X-PHONETIC-MIDDLE-NAME", "X-PHONETIC-LAST-NAME"));

	/** VCARDID, null when absent. */
	public static String getVcardId(VCard card) {
		RawProperty p = card.getExtendedProperty("VCARDID");
		return p == null ? null : p.getValue();
	}

	/** CLIENTID, null when absent. */
	public static String getClientId(VCard card) {
		RawProperty p = card.getExtendedProperty("CLIENTID");
		return p == null ? null : p.getValue();
	}

	/** Drops PRODID and REV and trims FN, in place; the ids stay. */
	public static void normalize(VCard card) {
		card.setProductId((ProductId) null);
		card.setRevision((Revision) null);
		FormattedName fn = card.getFormattedName();
		// A missing FN, or an FN without a value, is left as it is.
		if (fn != null && fn.getValue() != null)
			fn.setValue(fn.getValue().trim());
	}

	/** Same person data: the cards' content lines (3.0 text without bookkeeping) match as multisets. */
	public static boolean sameContent(VCard x, VCard y) {
		// Both sides are sorted lists, so property order does not matter but duplicates do: two
		// equal TEL lines do not match one.
		return lines(x).equals(lines(y));
	}

	/** True when the card holds nothing but a name (or nothing at all). */
	public static boolean isNameOnly(VCard card) {
		for (String line : lines(card))
			if (!NAME_ONLY.contains(line.split("[;:]", 2)[0]))
				return false;
		return true;
	}

	/** Copies VCARDID and CLIENTID of from into to and returns to. */
	public static VCard copyIds(VCard from, VCard to) {
		for (String name : new String[]{"VCARDID", "CLIENTID"}) {
			RawProperty p = from.getExtendedProperty(name);
			if (p != null)
				to.setExtendedProperty(name, p.getValue());
		}
		return to;
	}

	/** An equal local/server pair as one card: the local one (with CLIENTID) given the other's VCARDID. */
	public static VCard mergePair(VCard x, VCard y) {
		// If neither card has a CLIENTID, y is taken as the local card.
		VCard local = getClientId(x) != null ? x : y;
		String vcardId = getVcardId(local == x ? y : x);
		// If the other card has no VCARDID, the local card keeps its own.
		if (vcardId != null)
			local.setExtendedProperty("VCARDID", vcardId);
		return local;
	}

	/**
	 * A new card merging a group: FN, N, SORT-STRING, BDAY and PHOTO from the first card having
	 * them, every other property once (by content line). No bookkeeping properties are copied.
	 */
	public static VCard merge(List<VCard> group) {
		VCard merged = new VCard();
		Set<String> seen = new HashSet<String>();
		for (VCard card : group)
			for (VCardProperty p : card) {
				if (p instanceof ProductId || p instanceof Revision
						|| p instanceof RawProperty && BOOKKEEPING.contains(((RawProperty) p).getPropertyName().toUpperCase(Locale.US)))
					continue;
				// At most one instance of each of these classes is kept: the first one found in
				// group order, even when a single card holds two FN.
				boolean single = p instanceof FormattedName || p instanceof StructuredName || p instanceof SortString
						|| p instanceof Birthday || p instanceof Photo;
				String key = single ? p.getClass().getName() : key(p);
				// A property that writes no content line (null key) is always added. The same
				// property objects as in the source cards are added.
				if (key == null || seen.add(key))
					merged.addProperty(p);
			}
		return merged;
	}

	/**
	 * Groups (size >= 2) to merge automatically: cards with the same normalized FN that share a
	 * phone number or email, or have the same content. The card objects are kept.
	 */
	public static List<List<VCard>> findMergeGroups(List<VCard> cards) {
		List<List<VCard>> groups = new ArrayList<List<VCard>>();
		// Only cards with an equal normalized FN can share a group, so cards without a name never
		// merge.
		for (LinkedList<VCard> named : groupByName(cards)) {
			List<List<VCard>> clusters = new ArrayList<List<VCard>>();
			List<Set<String>> clusterKeys = new ArrayList<Set<String>>();
			for (VCard card : named) {
				Set<String> keys = new HashSet<String>();
				// Phones are keyed as digits without +86 and emails in lower case. For example,
				// "+86 138-0000-0000" and "13800000000" give the same key.
				for (Telephone tel : card.getTelephoneNumbers())
					if (tel.getText() != null)
						keys.add("TEL:" + phone(tel.getText()));
				for (Email email : card.getEmails())
					if (email.getValue() != null)
						keys.add("EMAIL:" + email.getValue().trim().toLowerCase(Locale.US));
				int hit = -1;
				// The first matching cluster wins, and clusters are never joined later. A card
				// that links two earlier clusters goes into the first one only.
				for (int i = 0; i < clusters.size() && hit < 0; i++)
					if (!Collections.disjoint(clusterKeys.get(i), keys) || sameContent(clusters.get(i).get(0), card))
						hit = i;
				if (hit < 0) {
					hit = clusters.size();
					clusters.add(new ArrayList<VCard>());
					clusterKeys.add(new HashSet<String>());
				}
				clusters.get(hit).add(card);
				// The cluster collects the keys of all its cards, so a later card can join through
				// any of them.
				clusterKeys.get(hit).addAll(keys);
			}
			// Single cards are dropped. Groups follow the first-seen order of names, then the
			// order in which clusters were created.
			for (List<VCard> cluster : clusters)
				if (cluster.size() > 1)
					groups.add(cluster);
		}
		return groups;
	}

	/** Cards grouped by normalized FN (whitespace removed, lower case), first-seen order; no-name cards left out. */
	public static List<LinkedList<VCard>> groupByName(List<VCard> cards) {
		Map<String, LinkedList<VCard>> byName = new LinkedHashMap<String, LinkedList<VCard>>();
		for (VCard card : cards) {
			FormattedName fn = card.getFormattedName();
			// For example, " Li Lei" and "li  lei" both become "lilei".
			String name = fn == null || fn.getValue() == null ? "" : fn.getValue().replaceAll("\\s", "").toLowerCase(Locale.US);
			if (name.length() == 0)
				continue;
			LinkedList<VCard> group = byName.get(name);
			if (group == null) {
				group = new LinkedList<VCard>();
				byName.put(name, group);
			}
			group.add(card);
		}
		return new ArrayList<LinkedList<VCard>>(byName.values());
	}

	private static String phone(String number) {
		String digits = number.replaceAll("[^0-9+]", "");
		// Only a leading "+86" is removed; "0086" and other country codes stay. A bare "+86" stays
		// as "+86" because of the length check. For example, "+86 (138) 0000-0000" gives
		// "13800000000".
		return digits.startsWith("+86") && digits.length() > 3 ? digits.substring(3) : digits;
	}

	private static String key(VCardProperty p) {
		VCard one = new VCard();
		one.addProperty(p);
		List<String> lines = lines(one);
		// Null when the property writes no content line, or only lines that are ignored.
		return lines.isEmpty() ? null : lines.get(0);
	}

	/**
	 * The card as sorted 3.0 content lines: unfolded, group prefix dropped, name and parameters upper
	 * case, TEL reduced to digits (without +86), EMAIL lower case; bookkeeping, PRODID and REV left out.
	 */
	private static List<String> lines(VCard card) {
		// Always written as 3.0 without PRODID, so the text does not depend on the card's own
		// version.
		String text = Ezvcard.write(card).version(VCardVersion.V3_0).prodId(false).go();
		List<String> lines = new ArrayList<String>();
		// Folded lines (CRLF followed by a space or tab) are joined before splitting, so a long
		// value compares as one line.
		for (String line : text.replace("\r\n ", "").replace("\r\n\t", "").split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon < 0)
				continue;
			// Only the name and parameters are upper-cased. Values keep their case, except EMAIL.
			String head = line.substring(0, colon).toUpperCase(Locale.US);
			String value = line.substring(colon + 1);
			// A '.' before any ';' marks a group prefix. For example, "ITEM1.TEL;TYPE=CELL"
			// becomes "TEL;TYPE=CELL", while a dot inside a parameter stays.
			int dot = head.indexOf('.'), semi = head.indexOf(';');
			if (dot >= 0 && (semi < 0 || dot < semi))
				head = head.substring(dot + 1);
			String name = head.split(";", 2)[0];
			if (NOT_CONTENT.contains(name))
				continue;
			if (name.equals("TEL"))
				value = phone(value);
			else if (name.equals("EMAIL"))
				value = value.trim().toLowerCase(Locale.US);
			lines.add(head + ":" + value);
		}
		// Sorted so that property order does not count.
		Collections.sort(lines);
		return lines;
	}
}

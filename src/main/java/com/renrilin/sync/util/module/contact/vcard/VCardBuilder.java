package com.renrilin.sync.util.module.contact.vcard;

import android.content.ContentValues;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.parameter.ImageType;
import ezvcard.parameter.VCardParameters;
import ezvcard.property.Address;
import ezvcard.property.Email;
import ezvcard.property.Nickname;
import ezvcard.property.Organization;
import ezvcard.property.Photo;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;

import java.util.List;

/**
 * Builds one vCard from a raw contact's data rows (ContactsContract columns), grouped by mimetype.
 * ez-vcard writes the text. Bits 0-1 of vcardType give the version (0 = 2.1, 1 = 3.0, 2 = 4.0).
 * Every append takes null for "no rows".
 */
public class VCardBuilder {
	/** vCard TYPE values (sorted, comma-joined) per Android type; null = none ("other"). */
	static final String[] PHONE_TYPES = {null, "HOME", "CELL", "WORK", "FAX,WORK", "FAX,HOME", "PAGER", null,
			"X-CALLBACK", "CAR", "X-COMPANY-MAIN", "ISDN", "X-MAIN", "FAX", "X-RADIO", "X-TELEX", "X-TTY-TDD",
			"CELL,WORK", "PAGER,WORK", "X-ASSISTANT", "MSG"};
	/**
	 * VCardEntry.putType reads these tables back. An entry must equal its TYPE values sorted and
	 * comma-joined, or it never matches. The index is the Android type, so the order must not
	 * change.
	 */
	static final String[] EMAIL_TYPES = {null, "HOME", "WORK", null, "CELL"};
	static final String[] POSTAL_TYPES = {null, "HOME", "WORK", null};
	/** Property names per Im.PROTOCOL (0..8); other protocols go as X-ANDROID-CUSTOM. */
	static final String[] IM_NAMES = {"X-AIM", "X-MSN", "X-YAHOO", "X-SKYPE-USERNAME", "X-QQ", "X-GOOGLE-TALK",
			"X-ICQ", "X-JABBER", "X-NETMEETING"};

	/** Lets the caller rewrite each phone number before it is written. */
	public interface PhoneTranslationCallback {
		String onValueReceived(String number, int type, String label, boolean isPrimary);
	}

	private final VCardVersion version;
	private final VCard card = new VCard();

	public VCardBuilder(int vcardType) {
		// Only the low two bits count. For example, 5 (binary 101) gives 1, which is 3.0, and 3
		// also gives 4.0.
		int versionBits = vcardType & 3;
		version = versionBits == 0 ? VCardVersion.V2_1 : versionBits == 1 ? VCardVersion.V3_0 : VCardVersion.V4_0;
	}

	private static String text(ContentValues cv, String key) {
		String value = cv.getAsString(key);
		// A whitespace-only column counts as missing, so it writes nothing.
		return value == null || value.trim().length() == 0 ? null : value;
	}

	private static int intValue(ContentValues cv, String key, int otherwise) {
		Integer value = cv.getAsInteger(key);
		return value == null ? otherwise : value;
	}

	private static void types(VCardParameters params, String[] table, int type, String label, boolean primary) {
		// A custom type (0) with a label is written as X-label, and putType strips the X- back
		// into data3. A custom type with no label, or a type outside the table, writes no TYPE.
		if (type == 0 && label != null)
			params.addType("X-" + label);
		else if (type > 0 && type < table.length && table[type] != null)
			for (String t : table[type].split(","))
				params.addType(t);
		if (primary)
			params.addType("PREF");
	}

	/** The primary name row (else the first): N, FN (display name, or the parts) and phonetic names. */
	public VCardBuilder appendNameProperties(List<ContentValues> rows) {
		if (rows == null || rows.isEmpty())
			return this;
		// The first row is the fallback. The first row marked super-primary or primary wins, in
		// list order.
		ContentValues cv = rows.get(0);
		for (ContentValues row : rows)
			if (intValue(row, "is_super_primary", 0) == 1 || intValue(row, "is_primary", 0) == 1) {
				cv = row;
				break;
			}
		StructuredName structuredName = new StructuredName();
		structuredName.setFamily(text(cv, "data3"));
		structuredName.setGiven(text(cv, "data2"));
		// Parts are added only when present, so an absent part adds no empty value.
		if (text(cv, "data5") != null)
			structuredName.addAdditional(text(cv, "data5"));
		if (text(cv, "data4") != null)
			structuredName.addPrefix(text(cv, "data4"));
		if (text(cv, "data6") != null)
			structuredName.addSuffix(text(cv, "data6"));
		card.setStructuredName(structuredName);
		String fn = text(cv, "data1");
		// FN is built in the order prefix, given, middle, family, suffix, e.g. "Dr John Q Smith
		// Jr". With no parts at all, FN is the empty string.
		if (fn == null) {
			StringBuilder sb = new StringBuilder();
			for (String key : new String[]{"data4", "data2", "data5", "data3", "data6"})
				if (text(cv, key) != null)
					sb.append(sb.length() > 0 ? " " : "").append(text(cv, key));
			fn = sb.toString();
		}
		card.setFormattedName(fn);
		String[] phonetic = {"X-PHONETIC-FIRST-NAME", "X-PHONETIC-MIDDLE-NAME", "X-PHONETIC-LAST-NAME"};
		// data7, data8 and data9 map in order to the first, middle and last phonetic names.
		for (int k = 0; k < 3; k++)
			if (text(cv, "data" + (7 + k)) != null)
				card.addExtendedProperty(phonetic[k], escape(text(cv, "data" + (7 + k))));
		return this;
	}

	public VCardBuilder appendNickNames(List<ContentValues> rows) {
		if (rows != null)
			for (ContentValues cv : rows)
				if (text(cv, "data1") != null) {
					Nickname nickname = new Nickname();
					nickname.addValue(text(cv, "data1"));
					card.addNickname(nickname);
				}
		return this;
	}

	public VCardBuilder appendPhones(List<ContentValues> rows, PhoneTranslationCallback callback) {
		if (rows != null)
			for (ContentValues cv : rows) {
				String number = text(cv, "data1");
				if (number == null)
					continue;
				// A missing type becomes 7, whose table slot is null, so no TYPE is written.
				int type = intValue(cv, "data2", 7);
				boolean primary = intValue(cv, "is_primary", 0) == 1;
				if (callback != null)
					number = callback.onValueReceived(number, type, text(cv, "data3"), primary);
				Telephone tel = new Telephone(number);
				types(tel.getParameters(), PHONE_TYPES, type, text(cv, "data3"), primary);
				card.addTelephoneNumber(tel);
			}
		return this;
	}

	public VCardBuilder appendEmails(List<ContentValues> rows) {
		if (rows != null)
			for (ContentValues cv : rows)
				if (text(cv, "data1") != null) {
					Email email = new Email(text(cv, "data1"));
					// A missing type becomes 3, the null "other" slot.
					types(email.getParameters(), EMAIL_TYPES, intValue(cv, "data2", 3), text(cv, "data3"), intValue(cv, "is_primary", 0) == 1);
					card.addEmail(email);
				}
		return this;
	}

	/** The structured parts; an address with only the formatted text (data1) puts it in the street. */
	public VCardBuilder appendPostals(List<ContentValues> rows) {
		if (rows != null)
			for (ContentValues cv : rows) {
				Address adr = new Address();
				adr.setPoBox(text(cv, "data5"));
				adr.setExtendedAddress(text(cv, "data6"));
				adr.setStreetAddress(text(cv, "data4"));
				adr.setLocality(text(cv, "data7"));
				adr.setRegion(text(cv, "data8"));
				adr.setPostalCode(text(cv, "data9"));
				adr.setCountry(text(cv, "data10"));
				// Only data4 to data10 are checked. The formatted data1 is used as the street only
				// when all of them are missing, and a row with neither is skipped.
				boolean empty = true;
				for (int k = 4; k <= 10; k++)
					empty &= text(cv, "data" + k) == null;
				if (empty) {
					if (text(cv, "data1") == null)
						continue;
					adr.setStreetAddress(text(cv, "data1"));
				}
				types(adr.getParameters(), POSTAL_TYPES, intValue(cv, "data2", 3), text(cv, "data3"), intValue(cv, "is_primary", 0) == 1);
				card.addAddress(adr);
			}
		return this;
	}

	/** ORG:company;department and TITLE. */
	public VCardBuilder appendOrganizations(List<ContentValues> rows) {
		if (rows != null)
			for (ContentValues cv : rows) {
				String company = text(cv, "data1"), department = text(cv, "data5");
				if (company != null || department != null) {
					Organization org = new Organization();
					// An empty company keeps the department in second place, e.g. ORG:;Sales.
					org.addValue(company == null ? "" : company);
					if (department != null)
						org.addValue(department);
					card.addOrganization(org);
				}
				// TITLE is a separate property. On reading, VCardEntry ties it to the ORG that
				// came just before it.
				if (text(cv, "data4") != null)
					card.addTitle(text(cv, "data4"));
			}
		return this;
	}

	public VCardBuilder appendWebsites(List<ContentValues> rows) {
		if (rows != null)
			for (ContentValues cv : rows)
				if (text(cv, "data1") != null)
					card.addUrl(text(cv, "data1"));
		return this;
	}

	public VCardBuilder appendPhotos(List<ContentValues> rows) {
		if (rows != null)
			for (ContentValues cv : rows) {
				byte[] data = cv.getAsByteArray("data15");
				if (data == null || data.length == 0)
					continue;
				// The first two bytes are checked against the PNG and GIF signatures. Anything
				// else, including data of four bytes or fewer, is labelled JPEG.
				ImageType type = data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P' ? ImageType.PNG
						: data.length > 3 && data[0] == 'G' && data[1] == 'I' ? ImageType.GIF : ImageType.JPEG;
				card.addPhoto(new Photo(data, type));
			}
		return this;
	}

	public VCardBuilder appendNotes(List<ContentValues> rows) {
		if (rows != null)
			for (ContentValues cv : rows)
				if (text(cv, "data1") != null)
					card.addNote(text(cv, "data1"));
		return this;
	}

	/** The first birthday as BDAY; other events as X-ANDROID-CUSTOM. */
	public VCardBuilder appendEvents(List<ContentValues> rows) {
		boolean birthday = false;
		if (rows != null)
			for (ContentValues cv : rows) {
				if (text(cv, "data1") == null)
					continue;
				// Type 3 is the birthday. Only the first one becomes BDAY, and later birthdays go
				// out as X-ANDROID-CUSTOM.
				if (intValue(cv, "data2", 0) == 3 && !birthday) {
					birthday = true;
					card.addExtendedProperty("BDAY", escape(text(cv, "data1")));
				} else {
					appendAndroidCustom(cv, "vnd.android.cursor.item/contact_event");
				}
			}
		return this;
	}

	public VCardBuilder appendIms(List<ContentValues> rows) {
		if (rows != null)
			for (ContentValues cv : rows) {
				if (text(cv, "data1") == null)
					continue;
				// A missing protocol is -1 and so goes out as custom. VCardEntry maps the names
				// back by the same index.
				int protocol = intValue(cv, "data5", -1);
				if (protocol >= 0 && protocol < IM_NAMES.length)
					card.addExtendedProperty(IM_NAMES[protocol], escape(text(cv, "data1")));
				else
					appendAndroidCustom(cv, "vnd.android.cursor.item/im");
			}
		return this;
	}

	public VCardBuilder appendRelation(List<ContentValues> rows) {
		if (rows != null)
			for (ContentValues cv : rows)
				if (text(cv, "data1") != null)
					appendAndroidCustom(cv, "vnd.android.cursor.item/relation");
		return this;
	}

	/** X-ANDROID-CUSTOM:mimetype;data1;...;data15, trailing empty columns left off. */
	private void appendAndroidCustom(ContentValues cv, String mimetype) {
		String[] data = new String[15];
		int last = 0;
		for (int k = 1; k <= 15; k++) {
			// Blob columns are left out as empty slots, since they cannot be written as text.
			data[k - 1] = cv.get("data" + k) instanceof byte[] ? null : text(cv, "data" + k);
			if (data[k - 1] != null)
				last = k;
		}
		StringBuilder sb = new StringBuilder(mimetype);
		// Trailing empty columns are dropped. With only data1 "a" and data3 "c" set, this gives
		// mimetype;a;;c.
		for (int k = 0; k < last; k++)
			sb.append(';').append(data[k] == null ? "" : escape(data[k]));
		card.addExtendedProperty("X-ANDROID-CUSTOM", sb.toString());
	}

	/** A property line as given, e.g. CATEGORIES with a group title. */
	public VCardBuilder appendLine(String name, String rawValue) {
		// The value is written unescaped.
		card.addExtendedProperty(name, rawValue);
		return this;
	}

	private static String escape(String value) {
		// The backslash goes first, so the backslashes added after it are not doubled. CRLF goes
		// before LF, so it becomes a single \n.
		return value.replace("\\", "\\\\").replace(";", "\\;").replace("\r\n", "\\n").replace("\n", "\\n");
	}

	@Override
	public String toString() {
		// prodId(false) leaves out the PRODID line.
		return Ezvcard.write(card).version(version).prodId(false).go();
	}
}

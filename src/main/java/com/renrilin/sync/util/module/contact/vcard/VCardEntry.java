package com.renrilin.sync.util.module.contact.vcard;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * One parsed contact: the name row plus the other data rows in the order their properties came.
 * constructInsertOperations writes it as a raw-contact insert and one data insert per row.
 */
public class VCardEntry {
	public enum EntryLabel {
		NAME, NICKNAME, PHONE, EMAIL, POSTAL_ADDRESS, ORGANIZATION, IM, PHOTO, WEBSITE, NOTE, EVENT, ANDROID_CUSTOM
	}

	private static final String MIME = "vnd.android.cursor.item/";

	private final Account account;
	private final DataRow name = new DataRow(EntryLabel.NAME, MIME + "name");
	private final List<EntryOperation> rows = new ArrayList<EntryOperation>();
	private DataRow lastOrganization;

	public VCardEntry(int vcardType, Account account) {
		this.account = account;
	}

	public void addProperty(VCardProperty property) {
		String propertyName = property.getName();
		List<String> components = property.getValueList();
		String text = property.getText();
		// The IM check comes first. data5 stores the index in IM_NAMES, which is the same index
		// VCardBuilder writes from.
		int im = indexOf(VCardBuilder.IM_NAMES, propertyName);
		if (im >= 0) {
			add(EntryLabel.IM, "im", "data1", text).values.put("data5", im);
		} else if (propertyName.equals("N")) {
			// N components go in the order family;given;additional;prefix;suffix, and extra ones
			// are ignored.
			String[] keys = {"data3", "data2", "data5", "data4", "data6"};
			// A later N overwrites key by key, but its empty components leave earlier values in
			// place.
			for (int i = 0; i < keys.length && i < components.size(); i++)
				name.put(keys[i], components.get(i));
		} else if (propertyName.equals("FN")) {
			name.put("data1", text);
		} else if (propertyName.startsWith("X-PHONETIC-")) {
			int i = indexOf(new String[]{"X-PHONETIC-FIRST-NAME", "X-PHONETIC-MIDDLE-NAME", "X-PHONETIC-LAST-NAME"}, propertyName);
			if (i >= 0)
				name.put("data" + (7 + i), text);
		} else if (propertyName.equals("NICKNAME")) {
			// The parser splits NICKNAME on commas, so each nickname becomes its own row.
			for (String nickname : components)
				add(EntryLabel.NICKNAME, "nickname", "data1", nickname);
		} else if (propertyName.equals("TEL")) {
			add(EntryLabel.PHONE, "phone_v2", "data1", text).putType(VCardBuilder.PHONE_TYPES, 7, property);
		} else if (propertyName.equals("EMAIL")) {
			add(EntryLabel.EMAIL, "email_v2", "data1", text).putType(VCardBuilder.EMAIL_TYPES, 3, property);
		} else if (propertyName.equals("ADR")) {
			// ADR components go in the order PO box;extended;street;locality;region;postal
			// code;country.
			DataRow row = add(EntryLabel.POSTAL_ADDRESS, "postal-address_v2", null, null);
			String[] keys = {"data5", "data6", "data4", "data7", "data8", "data9", "data10"};
			for (int i = 0; i < keys.length && i < components.size(); i++)
				row.put(keys[i], components.get(i));
			row.putType(VCardBuilder.POSTAL_TYPES, 3, property);
		} else if (propertyName.equals("ORG")) {
			// split always returns at least one element. The remaining components join with
			// spaces, e.g. "Acme;Sales;East" gives data5 "Sales East".
			lastOrganization = add(EntryLabel.ORGANIZATION, "organization", "data1", components.get(0));
			if (components.size() > 1)
				lastOrganization.put("data5", String.join(" ", components.subList(1, components.size())).trim());
		} else if (propertyName.equals("TITLE")) {
			// A TITLE fills the last ORG row unless that row already has one. So ORG, TITLE, TITLE
			// gives two rows.
			if (lastOrganization == null || lastOrganization.values.containsKey("data4"))
				lastOrganization = add(EntryLabel.ORGANIZATION, "organization", null, null);
			lastOrganization.put("data4", text);
		} else if (propertyName.equals("NOTE")) {
			add(EntryLabel.NOTE, "note", "data1", text);
		} else if (propertyName.equals("URL")) {
			// vCard gives no kind of site; Website.TYPE_HOMEPAGE.
			add(EntryLabel.WEBSITE, "website", "data1", text).values.put("data2", 1);
		} else if (propertyName.equals("BDAY") || propertyName.equals("ANNIVERSARY")) {
			// BDAY becomes type 3 (birthday) and ANNIVERSARY becomes type 1.
			add(EntryLabel.EVENT, "contact_event", "data1", text).values.put("data2", propertyName.equals("BDAY") ? 3 : 1);
		} else if (propertyName.equals("PHOTO") && property.getByteValue() != null) {
			add(EntryLabel.PHOTO, "photo", null, null).values.put("data15", property.getByteValue());
		} else if (propertyName.equals("X-ANDROID-CUSTOM") && components.size() > 1) {
			DataRow row = new DataRow(EntryLabel.ANDROID_CUSTOM, components.get(0));
			for (int i = 1; i < components.size() && i <= 15; i++)
				row.put("data" + i, components.get(i));
			rows.add(row);
		}
	}

	private DataRow add(EntryLabel label, String mimetype, String key, String value) {
		DataRow row = new DataRow(label, MIME + mimetype);
		if (key != null)
			row.put(key, value);
		rows.add(row);
		return row;
	}

	private static int indexOf(String[] names, String value) {
		for (int i = 0; i < names.length; i++)
			if (value.equals(names[i]))
				return i;
		return -1;
	}

	/**
	 * Appends the inserts for this entry to operations (a new list when null) and returns it. An
	 * entry without any data adds nothing.
	 */
	public ArrayList<ContentProviderOperation> constructInsertOperations(ContentResolver resolver, ArrayList<ContentProviderOperation> operations) {
		// The name row is always visited first. Rows that are empty are skipped.
		if (operations == null)
			operations = new ArrayList<ContentProviderOperation>();
		final List<EntryOperation> elements = new ArrayList<EntryOperation>();
		iterateAllData(new EntryBuilder() {
			public void onElement(EntryOperation element) {
				if (!element.isEmpty())
					elements.add(element);
			}
		});
		if (elements.isEmpty())
			return operations;
		// The back reference is the raw-contact insert's position in the list, so this entry can
		// be appended after other entries' operations.
		int backReference = operations.size();
		operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue("account_name", account == null ? null : account.name)
				.withValue("account_type", account == null ? null : account.type).build());
		for (EntryOperation element : elements)
			element.constructInsertOperation(operations, backReference);
		return operations;
	}

	protected void iterateAllData(EntryBuilder builder) {
		builder.onElement(name);
		iterateOneList(rows, builder);
	}

	protected void iterateOneList(List list, EntryBuilder builder) {
		if (list != null)
			for (Object element : list)
				builder.onElement((EntryOperation) element);
	}

	/** One data row: its mimetype and column values. */
	static class DataRow implements EntryOperation {
		final EntryLabel label;
		final String mimetype;
		final ContentValues values = new ContentValues();

		DataRow(EntryLabel label, String mimetype) {
			this.label = label;
			this.mimetype = mimetype;
		}

		void put(String key, String value) {
			// Empty strings are never stored, so they neither count in isEmpty nor overwrite
			// earlier values.
			if (value != null && value.length() > 0)
				values.put(key, value);
		}

		/**
		 * Android type (data2) and custom label (data3) from the TYPE values, by the builder's
		 * table; PREF sets is_primary. Nothing matching gives otherType.
		 */
		void putType(String[] table, int otherType, VCardProperty property) {
			TreeSet<String> set = new TreeSet<String>();
			String custom = null;
			for (String t : property.getTypes()) {
				String u = t.toUpperCase(Locale.US);
				// PREF sets is_primary. VOICE and INTERNET are dropped, so e.g. "VOICE,CELL" still
				// matches "CELL".
				if (u.equals("PREF"))
					values.put("is_primary", 1);
				else if (!u.equals("VOICE") && !u.equals("INTERNET"))
					set.add(u);
				// X- values stay in the set too. The first one becomes the label, without its
				// prefix and in its original case.
				if (u.startsWith("X-") && custom == null)
					custom = t.substring(2);
			}
			// Exact match first. For example, TYPE=WORK,FAX sorts to "FAX,WORK", which is index 4.
			int type = set.isEmpty() ? otherType : indexOf(table, String.join(",", set));
			if (type < 0 && custom != null) {
				type = 0;
				values.put("data3", custom);
			}
			// The fallback is the lowest index whose entry is in the set. For example, {CELL,HOME}
			// has no exact match and gives HOME (1).
			for (int i = 0; type < 0 && i < table.length; i++)
				if (table[i] != null && set.contains(table[i]))
					type = i;
			values.put("data2", type < 0 ? otherType : type);
		}

		public void constructInsertOperation(List<ContentProviderOperation> operations, int backReferenceIndex) {
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference("raw_contact_id", backReferenceIndex)
					.withValue("mimetype", mimetype).withValues(values).build());
		}

		public EntryLabel getEntryLabel() {
			return label;
		}

		public boolean isEmpty() {
			for (Map.Entry<String, Object> e : values.valueSet()) {
				Object o = e.getValue();
				// Whitespace-only strings and numbers alone, such as data2 or is_primary, leave a
				// row empty.
				if (o instanceof byte[] || o instanceof String && ((String) o).trim().length() > 0)
					return false;
			}
			return true;
		}
	}
}

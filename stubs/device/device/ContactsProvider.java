// Stands in for the phone's own contacts provider (authority "com.android.contacts"): raw contacts aggregated 1:1
// into contacts, their data rows, groups and raw contact entities, with versions and soft deletes.
package device;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public final class ContactsProvider extends DeviceProvider {
	private static final String BASE = "content://com.android.contacts/";
	private static final String NAME = "vnd.android.cursor.item/name";
	private static final String PHONE = "vnd.android.cursor.item/phone_v2";
	/** A phone number without its separators. */
	private static final String NUMBER = "replace(replace(replace(replace(replace(data1,' ',''),'-',''),'(',''),')',''),'.','')";
	/** The display name of raw contact r, from its best data row: name, nickname, organization, phone, email. */
	private static final String DISPLAY_NAME = "(SELECT data1 FROM data WHERE raw_contact_id=r._id AND data1<>''"
			+ " AND mimetype IN (" + m("name") + "," + m("nickname") + "," + m("organization") + "," + m("phone_v2") + ","
			+ m("email_v2") + ") ORDER BY CASE mimetype WHEN " + m("name") + " THEN 0 WHEN " + m("nickname") + " THEN 1 WHEN "
			+ m("organization") + " THEN 2 WHEN " + m("phone_v2") + " THEN 3 ELSE 4 END, _id LIMIT 1)";

	public ContactsProvider() {
		// The real provider notifies the authority root, which on a device also reaches observers of raw_contacts.
		super(BASE, BASE + "raw_contacts");
	}

	private static String m(String kind) {
		return "'vnd.android.cursor.item/" + kind + "'";
	}

	@Override
	String[] schema() {
		String sync = ", sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT";
		StringBuilder data = new StringBuilder();
		StringBuilder columns = new StringBuilder("d.res_package, d.mimetype, d.is_primary, d.is_super_primary, d.data_version");
		for (int i = 1; i <= 19; i++) {
			String c = i <= 15 ? "data" + i : "data_sync" + (i - 15);
			data.append(", ").append(c).append(" TEXT");
			columns.append(", d.").append(c);
		}
		return new String[] {
				"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT,"
						+ " account_type TEXT, data_set TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1,"
						+ " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
						+ " aggregation_mode INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT,"
						+ " send_to_voicemail INTEGER NOT NULL DEFAULT 0" + sync + ")",
				"CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL,"
						+ " res_package TEXT, is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0,"
						+ " is_read_only INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0" + data + ")",
				"CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, data_set TEXT,"
						+ " sourceid TEXT, version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0, title TEXT,"
						+ " title_res INTEGER, notes TEXT, system_id TEXT, deleted INTEGER NOT NULL DEFAULT 0,"
						+ " group_visible INTEGER NOT NULL DEFAULT 0, should_sync INTEGER NOT NULL DEFAULT 1,"
						+ " auto_add INTEGER NOT NULL DEFAULT 0, favorites INTEGER NOT NULL DEFAULT 0,"
						+ " group_is_read_only INTEGER NOT NULL DEFAULT 0, res_package TEXT" + sync + ")",
				// Every change to a raw contact, a group or a data row raises the version.
				"CREATE TRIGGER raw_contacts_updated AFTER UPDATE ON raw_contacts WHEN NEW.version=OLD.version"
						+ " BEGIN UPDATE raw_contacts SET version=OLD.version+1 WHERE _id=OLD._id; END",
				"CREATE TRIGGER raw_contacts_deleted AFTER DELETE ON raw_contacts"
						+ " BEGIN DELETE FROM data WHERE raw_contact_id=OLD._id; END",
				"CREATE TRIGGER groups_updated AFTER UPDATE ON groups WHEN NEW.version=OLD.version"
						+ " BEGIN UPDATE groups SET version=OLD.version+1 WHERE _id=OLD._id; END",
				"CREATE TRIGGER data_inserted AFTER INSERT ON data"
						+ " BEGIN UPDATE raw_contacts SET version=version+1 WHERE _id=NEW.raw_contact_id; END",
				"CREATE TRIGGER data_updated AFTER UPDATE ON data BEGIN UPDATE data SET data_version=OLD.data_version+1"
						+ " WHERE _id=OLD._id; UPDATE raw_contacts SET version=version+1"
						+ " WHERE _id IN (OLD.raw_contact_id, NEW.raw_contact_id); END",
				"CREATE TRIGGER data_deleted AFTER DELETE ON data"
						+ " BEGIN UPDATE raw_contacts SET version=version+1 WHERE _id=OLD.raw_contact_id; END",
				"CREATE VIEW view_raw_contacts AS SELECT r.*, " + DISPLAY_NAME + " AS display_name FROM raw_contacts r",
				"CREATE VIEW view_data AS SELECT d.*, r.contact_id, r.account_name, r.account_type, r.data_set, r.sourceid,"
						+ " r.version, r.dirty, r.deleted, r.starred, " + DISPLAY_NAME + " AS display_name"
						+ " FROM data d JOIN raw_contacts r ON d.raw_contact_id=r._id",
				"CREATE VIEW view_entities AS SELECT r._id, r.contact_id, r.account_name, r.account_type, r.data_set, r.sourceid,"
						+ " r.version, r.dirty, r.deleted, r.starred, r.sync1, r.sync2, r.sync3, r.sync4, d._id AS data_id, "
						+ columns + " FROM raw_contacts r LEFT JOIN data d ON d.raw_contact_id=r._id",
				"CREATE VIEW view_contacts AS SELECT contact_id AS _id, _id AS name_raw_contact_id, display_name, starred,"
						+ " EXISTS (SELECT 1 FROM data WHERE raw_contact_id=v._id AND mimetype=" + m("phone_v2")
						+ ") AS has_phone_number FROM view_raw_contacts v WHERE deleted=0" };
	}

	@Override
	Target target(Uri uri) {
		List<String> p = uri.getPathSegments();
		String first = p.isEmpty() ? "" : p.get(0);
		if ("raw_contacts".equals(first))
			return id(new Target("raw_contacts", "view_raw_contacts", BASE + first), p, 1, uri);
		if ("groups".equals(first))
			return id(new Target("groups", "groups", BASE + first), p, 1, uri);
		if ("contacts".equals(first))
			return id(new Target(null, "view_contacts", BASE + first), p, 1, uri);
		if ("raw_contact_entities".equals(first) && p.size() == 1) {
			Target t = new Target(null, "view_entities", BASE + first);
			t.sort = "_id, data_id";
			return t;
		}
		if (!"data".equals(first))
			throw new IllegalArgumentException("Unknown URL " + uri);
		if (p.size() < 2 || !"phones".equals(p.get(1)))
			return id(new Target("data", "view_data", BASE + first), p, 1, uri);
		Target t = new Target(null, "view_data", BASE + first).where("mimetype=? AND deleted=0", PHONE);
		if (p.size() < 3 || !"filter".equals(p.get(2)))
			return id(t, p, 2, uri);
		// Phone.CONTENT_FILTER_URI: names, or numbers without separators, that start with the filter text.
		String filter = p.size() > 3 ? p.get(3) : "";
		String digits = filter.replaceAll("[^0-9+]", "");
		if (digits.isEmpty())
			return t.where("display_name LIKE ?", filter + "%");
		return t.where("display_name LIKE ? OR " + NUMBER + " LIKE ?", filter + "%", digits + "%");
	}

	@Override
	void prepare(Target t, Uri uri, ContentValues v) {
		// contact_id is the next AUTOINCREMENT _id (1 for the first raw contact), so each raw
		// contact is its own contact. The device instead joins raw contacts of the same person
		// under one contact.
		if ("raw_contacts".equals(t.table) && !v.containsKey("contact_id"))
			v.put("contact_id", DatabaseUtils.longForQuery(db,
					"SELECT IFNULL(MAX(seq), 0) + 1 FROM sqlite_sequence WHERE name=?", new String[] { "raw_contacts" }));
		if ("data".equals(t.table) && NAME.equals(v.getAsString("mimetype")) && TextUtils.isEmpty(v.getAsString("data1"))) {
			// The display name from prefix, given, middle, family name and suffix.
			StringBuilder b = new StringBuilder();
			for (String k : new String[] { "data4", "data2", "data5", "data3", "data6" })
				if (!TextUtils.isEmpty(v.getAsString(k)))
					b.append(b.length() > 0 ? " " : "").append(v.getAsString(k));
			if (b.length() > 0)
				v.put("data1", b.toString());
		}
	}

	/** Without caller_is_syncadapter=true, raw contacts and groups are only marked deleted. */
	@Override
	public synchronized int delete(Uri uri, String selection, String[] args) {
		Target t = target(uri);
		if (("raw_contacts".equals(t.table) || "groups".equals(t.table))
				&& !uri.getBooleanQueryParameter("caller_is_syncadapter", false)) {
			ContentValues v = new ContentValues();
			v.put("deleted", 1);
			v.put("dirty", 1);
			return update(uri, v, selection, args);
		}
		return super.delete(uri, selection, args);
	}
}

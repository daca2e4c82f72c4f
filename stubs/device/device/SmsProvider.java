// Stands in for the phone's own SMS provider (authority "sms"): messages, their boxes and one thread per address.
package device;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public final class SmsProvider extends DeviceProvider {
	/** content://sms/<box> holds the messages of type index + 1. */
	private static final List<String> BOXES = Arrays.asList("inbox", "sent", "draft", "outbox", "failed", "queued");

	public SmsProvider() {
		super("content://sms/", "content://mms-sms/");
	}

	@Override
	String[] schema() {
		return new String[] {
				"CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)",
				"CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER,"
						+ " date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0,"
						+ " status INTEGER DEFAULT -1, type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT,"
						+ " service_center TEXT, locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1,"
						+ " error_code INTEGER DEFAULT 0, creator TEXT, seen INTEGER DEFAULT 0)" };
	}

	@Override
	Target target(Uri uri) {
		List<String> p = uri.getPathSegments();
		Target t = new Target("sms", "sms", "content://sms");
		int n = 0;
		if (!p.isEmpty() && !isId(p.get(0))) {
			t.type = BOXES.indexOf(p.get(0)) + 1;
			// Only these boxes and item ids are served; paths the phone's SMS provider also
			// serves, such as conversations, throw here.
			if (t.type == 0)
				throw new IllegalArgumentException("Unknown URL " + uri);
			t.where("type=?", t.type);
			n = 1;
		}
		return id(t, p, n, uri);
	}

	@Override
	void prepare(Target t, Uri uri, ContentValues v) {
		if (t.type > 0)
			v.put("type", t.type);
		if (!v.containsKey("date"))
			v.put("date", System.currentTimeMillis());
		Long thread = v.getAsLong("thread_id");
		String address = v.getAsString("address");
		if ((thread == null || thread == 0) && address != null)
			v.put("thread_id", threadId(address));
	}

	private long threadId(String address) {
		Cursor c = db.rawQuery("SELECT _id FROM threads WHERE address=?", new String[] { address });
		try {
			if (c.moveToFirst())
				return c.getLong(0);
		} finally {
			c.close();
		}
		ContentValues v = new ContentValues();
		v.put("address", address);
		return db.insert("threads", null, v);
	}
}

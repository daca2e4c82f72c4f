// Stands in for the phone's own call log provider (authority "call_log"): the calls table.
package device;

import android.net.Uri;

import java.util.List;

public final class CallLogProvider extends DeviceProvider {
	public CallLogProvider() {
		super("content://call_log");
	}

	@Override
	String[] schema() {
		return new String[] { "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
				+ " presentation INTEGER NOT NULL DEFAULT 1, date INTEGER, duration INTEGER, data_usage INTEGER, type INTEGER,"
				+ " features INTEGER NOT NULL DEFAULT 0, new INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT,"
				+ " countryiso TEXT, voicemail_uri TEXT, is_read INTEGER, geocoded_location TEXT, lookup_uri TEXT,"
				+ " matched_number TEXT, normalized_number TEXT, photo_id INTEGER NOT NULL DEFAULT 0, formatted_number TEXT,"
				+ " subscription_component_name TEXT, subscription_id TEXT)" };
	}

	@Override
	Target target(Uri uri) {
		List<String> p = uri.getPathSegments();
		if (p.isEmpty() || !"calls".equals(p.get(0)))
			throw new IllegalArgumentException("Unknown URL " + uri);
		return id(new Target("calls", "calls", "content://call_log/calls"), p, 1, uri);
	}
}

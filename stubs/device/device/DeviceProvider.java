// Stands in for the phone's own content providers (SMS, call log, contacts): the SQLite-backed part they share.
package device;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

abstract class DeviceProvider extends ContentProvider {
	SQLiteDatabase db;
	private final String[] roots;
	private Set<Uri> batch;

	/** roots: URIs notified after every change, besides the changed URI itself. */
	DeviceProvider(String... roots) {
		this.roots = roots;
	}

	abstract String[] schema();

	/** Table, view and fixed selection a URI stands for; throws for an unknown URI. */
	abstract Target target(Uri uri);

	/** Fills in what the provider itself sets on insert. */
	void prepare(Target t, Uri uri, ContentValues v) {
	}

	static final class Target {
		final String table, view;
		final Uri base;
		String where, sort;
		int type;
		private final List<String> args = new ArrayList<String>();

		Target(String table, String view, String base) {
			this.table = table;
			this.view = view;
			this.base = Uri.parse(base);
		}

		Target where(String clause, Object... a) {
			where = and(where, clause);
			for (Object o : a)
				args.add(String.valueOf(o));
			return this;
		}

		String sel(String s) {
			return and(where, s);
		}

		String[] args(String[] a) {
			List<String> l = new ArrayList<String>(args);
			if (a != null)
				l.addAll(Arrays.asList(a));
			return l.toArray(new String[0]);
		}
	}

	static String and(String a, String b) {
		if (a == null || a.isEmpty())
			return b;
		if (b == null || b.isEmpty())
			return a;
		return "(" + a + ") AND (" + b + ")";
	}

	static boolean isId(String s) {
		return s.matches("\\d+");
	}

	/** Takes an item id at path segment n, if there; no more segments may follow. */
	static Target id(Target t, List<String> p, int n, Uri uri) {
		if (p.size() == n + 1 && isId(p.get(n)))
			return t.where("_id=?", p.get(n));
		if (p.size() != n)
			throw new IllegalArgumentException("Unknown URL " + uri);
		return t;
	}

	@Override
	public boolean onCreate() {
		// A null name gives an in-memory database, so its rows last only as long as the provider;
		// the phone's providers keep theirs in files.
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
				for (String s : schema())
					d.execSQL(s);
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int from, int to) {
			}
		}.getWritableDatabase();
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Always null here; the phone's SMS, call log and contacts providers give a MIME type for
		// their URIs.
		return null;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		Target t = target(uri);
		Cursor c = db.query(t.view, projection, t.sel(selection), t.args(args), null, null, sort != null ? sort : t.sort);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		Target t = target(uri);
		ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
		prepare(t, uri, v);
		long id = db.insert(t.table, null, v);
		if (id < 0)
			return null;
		Uri item = ContentUris.withAppendedId(t.base, id);
		changed(item);
		return item;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
		Target t = target(uri);
		int n = db.update(t.table, values, t.sel(selection), t.args(args));
		if (n > 0)
			changed(uri);
		return n;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] args) {
		Target t = target(uri);
		int n = db.delete(t.table, t.sel(selection), t.args(args));
		if (n > 0)
			changed(uri);
		return n;
	}

	/** All operations in one transaction; observers hear of the changes once it has committed. */
	@Override
	public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> ops)
			throws OperationApplicationException {
		Set<Uri> changes = new LinkedHashSet<Uri>();
		ContentProviderResult[] results;
		batch = changes;
		db.beginTransaction();
		try {
			results = super.applyBatch(ops);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			batch = null;
		}
		send(changes);
		return results;
	}

	void changed(Uri uri) {
		Set<Uri> s = batch != null ? batch : new LinkedHashSet<Uri>();
		s.add(uri);
		for (String r : roots)
			s.add(Uri.parse(r));
		if (batch == null)
			send(s);
	}

	private void send(Set<Uri> uris) {
		for (Uri u : uris)
			getContext().getContentResolver().notifyChange(u, null);
	}
}

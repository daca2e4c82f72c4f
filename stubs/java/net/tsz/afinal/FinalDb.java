// Stand-in for the afinal library's SQLite ORM (FinalDb).
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

// One table per entity class: @Table(name) or the class name; a column per declared non-static,
// non-transient field of a stored type; the key is the @Id field, else "id" or "_id" (autoincrement).
public class FinalDb {

	// called from onUpgrade when the database version rises
	public interface DbUpdateListener {
		default void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private final SQLiteOpenHelper helper;
	private final boolean debug;

	private FinalDb(Context context, String dbName, boolean debug, int version, DbUpdateListener listener) {
		this.debug = debug;
		helper = new SQLiteOpenHelper(context, dbName, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// With no listener, afinal drops every table on upgrade; this stub leaves them.
				if (listener != null) {
					listener.onUpgrade(db, oldVersion, newVersion);
				}
			}
		};
	}

	public static FinalDb create(Context context, String dbName, boolean debug, int version,
			DbUpdateListener listener) {
		return new FinalDb(context, dbName, debug, version, listener);
	}

	public <T> List<T> findAll(Class<T> c) {
		return findAllByWhere(c, null);
	}

	public <T> List<T> findAllByWhere(Class<T> c, String where) {
		Meta meta = meta(c);
		String sql = "SELECT * FROM \"" + meta.table + "\"" + (where == null || where.isEmpty() ? "" : " WHERE " + where);
		log(sql);
		List<T> list = new ArrayList<>();
		try (Cursor cursor = open(meta).rawQuery(sql, null)) {
			Constructor<T> constructor = c.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				if (meta.key != null) {
					load(entity, meta.key, cursor);
				}
				for (Field field : meta.columns) {
					load(entity, field, cursor);
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	// the generated key is written back into the entity
	public void save(Object entity) {
		// Unlike afinal, where only saveBindId sets the key, save here writes the generated key
		// back too.
		Meta meta = meta(entity.getClass());
		long rowId = open(meta).insert(meta.table, null, values(meta, entity));
		if (meta.key != null && rowId != -1) {
			try {
				meta.key.set(entity, meta.key.getType() == int.class || meta.key.getType() == Integer.class
						? (Object) (int) rowId : (Object) rowId);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public void saveBindId(Object entity) {
		save(entity);
	}

	public void saveAll(List list) {
		saveAll(list, false);
	}

	public void saveAll(List list, boolean inTransaction) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (inTransaction) {
			db.beginTransaction();
		}
		try {
			for (Object entity : list) {
				save(entity);
			}
			if (inTransaction) {
				db.setTransactionSuccessful();
			}
		} finally {
			if (inTransaction) {
				db.endTransaction();
			}
		}
	}

	// by key
	public void update(Object entity) {
		Meta meta = meta(entity.getClass());
		try {
			String[] args = { String.valueOf(meta.key.get(entity)) };
			open(meta).update(meta.table, values(meta, entity), "\"" + meta.key.getName() + "\"=?", args);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void checkTableExist(Class c) {
		open(meta(c));
	}

	public void deleteAll(Class c) {
		Meta meta = meta(c);
		open(meta).delete(meta.table, null, null);
	}

	public void deleteByWhere(Class c, String where) {
		Meta meta = meta(c);
		log("DELETE FROM " + meta.table + " WHERE " + where);
		open(meta).delete(meta.table, where, null);
	}

	private static final class Meta {
		String table;
		Field key;
		List<Field> columns = new ArrayList<>();
	}

	private static Meta meta(Class<?> c) {
		Meta meta = new Meta();
		Table table = c.getAnnotation(Table.class);
		meta.table = table != null ? table.name() : c.getName().replace('.', '_');
		Field named = null;
		for (Field field : c.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || type(field) == null
					|| field.isAnnotationPresent(Transient.class)) {
				continue;
			}
			field.setAccessible(true);
			if (field.isAnnotationPresent(Id.class)) {
				meta.key = field;
				continue;
			}
			if (named == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
				named = field;
			}
			meta.columns.add(field);
		}
		if (meta.key == null && named != null) {
			meta.key = named;
			meta.columns.remove(named);
		}
		return meta;
	}

	private static String type(Field field) {
		Class<?> t = field.getType();
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
				|| t == Boolean.class) {
			return "INTEGER";
		}
		// afinal also stores types such as Date, float and double; here such fields are skipped.
		return null;
	}

	// the writable database, with the entity's table created when missing
	private SQLiteDatabase open(Meta meta) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(meta.table).append("\" (");
		if (meta.key != null) {
			// afinal makes a key that is not int or long a TEXT primary key; here every key is
			// INTEGER AUTOINCREMENT.
			sql.append('"').append(meta.key.getName()).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
		}
		for (Field field : meta.columns) {
			if (sql.charAt(sql.length() - 1) != '(') {
				sql.append(", ");
			}
			sql.append('"').append(field.getName()).append("\" ").append(type(field));
		}
		sql.append(')');
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql.toString());
		return db;
	}

	private static ContentValues values(Meta meta, Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : meta.columns) {
				Object value = field.get(entity);
				String name = field.getName();
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Boolean) {
					values.put(name, (Boolean) value ? 1 : 0);
				} else if (value instanceof Integer) {
					values.put(name, (Integer) value);
				} else if (value instanceof Long) {
					values.put(name, (Long) value);
				} else {
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static void load(Object entity, Field field, Cursor cursor) throws IllegalAccessException {
		int i = cursor.getColumnIndex(field.getName());
		if (i < 0 || cursor.isNull(i)) {
			return;
		}
		Class<?> t = field.getType();
		if (t == String.class) {
			field.set(entity, cursor.getString(i));
		} else if (t == int.class || t == Integer.class) {
			field.set(entity, cursor.getInt(i));
		} else if (t == long.class || t == Long.class) {
			field.set(entity, cursor.getLong(i));
		} else {
			field.set(entity, cursor.getInt(i) != 0);
		}
	}

	private void log(String sql) {
		if (debug) {
			Log.d("FinalDb", sql);
		}
	}
}

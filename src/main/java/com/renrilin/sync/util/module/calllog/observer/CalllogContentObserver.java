package com.renrilin.sync.util.module.calllog.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v4.app.SyncHelper;

import com.renrilin.sync.util.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.android.agoo.CalllogDiff;

/**
 * Keeps the call log of the last 90 days as last synced (table CalllogInfo, mirrored in
 * mLastVersionMap and written whole after each change), diffs it against the system call log, and
 * debounces provider change notifications before calling back.
 */
public class CalllogContentObserver extends ContentObserver {

	private static final String DB_NAME = "calllogInfo.db";

	private static final int DB_VERSION = 1;

	/**
	 * This is 90 days in milliseconds: 90 × 24 × 60 × 60 × 1000 = 7,776,000,000. The 90L keeps the
	 * product in long arithmetic, since an int would overflow.
	 */
	static final long WINDOW_MILLIS = 90L * 24 * 60 * 60 * 1000;

	private static CalllogContentObserver mInstance;

	private static final Object LOCK = new Object();

	static boolean isRefreshing = false;

	Context context;

	public FinalDb finalCalllogInfoDB;

	// local call id -> stored info; changed only while finalCalllogInfoDB is locked
	Map mLastVersionMap = new HashMap();

	/**
	 * While this is true, onChange starts no task and only counts the notification.
	 */
	boolean onChangeDelay;

	boolean changeWhileDelay;

	int changeTimesWhileDelay;

	ezvcard.CalllogObserverCallback mCalllogCallback;

	Runnable clearLastVersionRunnable = new CalllogClearTask(this);

	Runnable onChangeRunnable = new CalllogDelayTask(this);

	FinalDb.DbUpdateListener dbUpdateListener = new CalllogObserverListener(this);

	private CalllogContentObserver(Context context, ezvcard.CalllogObserverCallback callback) {
		// no Handler: onChange comes on the thread that sends the notification
		super(null);
		this.context = context;
		mCalllogCallback = callback;
		// This database object is also the lock that guards mLastVersionMap and the table.
		finalCalllogInfoDB = FinalDb.create(context, DB_NAME, false, DB_VERSION, dbUpdateListener);
		synchronized (finalCalllogInfoDB) {
			put2Cache(finalCalllogInfoDB.findAll(CalllogObserverInfo.class));
		}
	}

	/**
	 * Later calls may pass nulls; they get the instance made by the first call with a context.
	 */
	public static CalllogContentObserver getInstance(Context context, ezvcard.CalllogObserverCallback callback) {
		if (mInstance == null && context != null) {
			synchronized (LOCK) {
				if (mInstance == null) {
					mInstance = new CalllogContentObserver(context, callback);
				}
			}
		}
		return mInstance;
	}

	final void saveCalllog(List infos) {
		finalCalllogInfoDB.saveAll(infos, true);
	}

	final void put2Cache(List infos) {
		for (Iterator it = infos.iterator(); it.hasNext();) {
			CalllogObserverInfo info = (CalllogObserverInfo) it.next();
			mLastVersionMap.put(info.getId(), info);
		}
	}

	// writes mLastVersionMap back as the table
	private void saveCache() {
		finalCalllogInfoDB.deleteAll(CalllogObserverInfo.class);
		saveCalllog(new ArrayList(mLastVersionMap.values()));
	}

	public List getLatest90DaysCalllogInfosList() {
		SyncHelper.waitWhileDialerInFront();
		List list = new ArrayList();
		Cursor cursor = null;
		try {
			String[] projection = { CallLog.Calls._ID, CallLog.Calls.DATE, CallLog.Calls.NUMBER,
					CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.NEW };
			// The cut-off uses the device clock. An entry dated exactly at the cut-off is
			// included, because the query uses >=.
			String since = String.valueOf(System.currentTimeMillis() - WINDOW_MILLIS);
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection,
					CallLog.Calls.DATE + ">=?", new String[] { since }, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					CalllogObserverInfo info = new CalllogObserverInfo();
					info.setId(cursor.getString(0));
					info.setDate(cursor.getLong(1));
					info.setNumber(cursor.getString(2));
					info.setDuration(cursor.getLong(3));
					info.setType(cursor.getInt(4));
					info.setIsRead(cursor.getInt(5));
					list.add(info);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * This runs the full query and keeps only the size.
	 */
	public int getCalllogCount() {
		return getLatest90DaysCalllogInfosList().size();
	}

	/**
	 * Diffs the system call log of the last 90 days against the stored one: added, updated,
	 * deleted, current every current entry by id, localCount their count. A stored entry that is only older
	 * than 90 days now is not a deletion. force is not used: the cache is the table.
	 */
	public CalllogDiff compareVersion(boolean force) {
		synchronized (finalCalllogInfoDB) {
			CalllogDiff diff = new CalllogDiff();
			List current = getLatest90DaysCalllogInfosList();
			long oldest = System.currentTimeMillis() - WINDOW_MILLIS;
			// Work on a copy so the stored map stays intact. Entries still in the copy after the
			// loop have no current match.
			Map stored = new HashMap(mLastVersionMap);
			for (Iterator it = current.iterator(); it.hasNext();) {
				CalllogObserverInfo info = (CalllogObserverInfo) it.next();
				diff.current.put(info.getId(), info);
				CalllogObserverInfo old = (CalllogObserverInfo) stored.remove(info.getId());
				if (old == null) {
					diff.added.add(info);
				} else if (!old.isSameAs(info)) {
					diff.updated.add(info);
				}
			}
			for (Iterator it = stored.values().iterator(); it.hasNext();) {
				CalllogObserverInfo old = (CalllogObserverInfo) it.next();
				if (old.getDate() >= oldest) {
					diff.deleted.add(old);
				}
			}
			diff.localCount = current.size();
			return diff;
		}
	}

	// local calls matched to server records
	public void updateAddCalllogs(List items) {
		updateLastUpdateVersion(items);
	}

	// deleted on both sides
	public void updateDeleteCalllogs(List items) {
		if (items == null || items.isEmpty()) {
			return;
		}
		synchronized (finalCalllogInfoDB) {
			for (Iterator it = items.iterator(); it.hasNext();) {
				// Items are keyed by callTempId, the local id, not by the server callLogId.
				mLastVersionMap.remove(((CalllogResultItem) it.next()).callTempId);
			}
			saveCache();
		}
	}

	// stores each item's details under its local id
	public void updateLastUpdateVersion(List items) {
		if (items == null || items.isEmpty()) {
			return;
		}
		synchronized (finalCalllogInfoDB) {
			for (Iterator it = items.iterator(); it.hasNext();) {
				CalllogResultItem item = (CalllogResultItem) it.next();
				// Items without a local id are skipped. The info's id is overwritten so the stored
				// row matches its key.
				if (item.callTempId != null && item.callTempId.length() > 0) {
					item.calllogInfo.setId(item.callTempId);
					mLastVersionMap.put(item.callTempId, item.calllogInfo);
				}
			}
			saveCache();
		}
	}

	public void updateLastDeleteVersion(CalllogResultItem item) {
		synchronized (finalCalllogInfoDB) {
			// The table is rewritten only when something was actually removed.
			if (mLastVersionMap.remove(item.callTempId) != null) {
				saveCache();
			}
		}
	}

	/**
	 * After an upload: the current call log as the diff holds it (e) becomes the stored one.
	 */
	public void updateLastVersion(CalllogDiff diff) {
		synchronized (finalCalllogInfoDB) {
			// This replaces the stored map rather than merging into it, so entries missing from
			// diff.current are dropped.
			mLastVersionMap.clear();
			put2Cache(new ArrayList(diff.current.values()));
			saveCache();
		}
	}

	public void clearLastVersion() {
		// The clear runs on TaskExecutor, so it may not be done when this returns.
		TaskExecutor.execute(clearLastVersionRunnable);
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// while a delay runs, further notifications only count
		if (onChangeDelay) {
			changeTimesWhileDelay++;
			changeWhileDelay = true;
		} else {
			TaskExecutor.execute(onChangeRunnable);
		}
	}

	public void registerContentObserver(Context context) {
		if (context != null) {
			try {
				// out first, so it is never registered twice
				unregisterContentObserver(context);
				// Passing true means changes to URIs below the call log also notify this observer.
				context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void unregisterContentObserver(Context context) {
		if (context != null) {
			try {
				context.getContentResolver().unregisterContentObserver(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

package com.renrilin.sync.util.module.calllog.cache;

import android.text.TextUtils;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.module.calllog.observer.CalllogResultItem;
import com.renrilin.sync.util.module.calllog.pojo.CallLogClientId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * Server callLogId to local call id (CallLog.Calls._ID), kept in memory and in table
 * callLog_client_id, which is written whole after each change.
 */
public final class CallLogCache {
	private static CallLogCache instance;

	/**
	 * Keys are server callLogIds and values are local client ids. Every change is written to the
	 * table through save, except clearMappings.
	 */
	private final HashMap mappings = new HashMap();
	private final FinalDb db;

	/**
	 * The first call builds the cache and reads the whole table under the class lock.
	 */
	public static synchronized CallLogCache getInstance() {
		if (instance == null) {
			instance = new CallLogCache();
		}
		return instance;
	}

	private CallLogCache() {
		db = SyncApp.getInstance().database;
		List rows = db.findAll(CallLogClientId.class);
		for (Iterator it = rows.iterator(); it.hasNext();) {
			CallLogClientId row = (CallLogClientId) it.next();
			mappings.put(row.getCalllogId(), row.getClientId());
		}
	}

	public synchronized String getClientId(String callLogId) {
		return (String) mappings.get(callLogId);
	}

	// null when the local call was never on the server
	public synchronized String getCallLogId(String clientId) {
		// This is a linear scan over all mappings. If several keys share a value, the one returned
		// depends on HashMap order.
		for (Iterator it = mappings.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getValue().equals(clientId)) {
				return (String) entry.getKey();
			}
		}
		return null;
	}

	public synchronized void addMappings(List items) {
		for (Iterator it = items.iterator(); it.hasNext();) {
			CalllogResultItem item = (CalllogResultItem) it.next();
			// Items missing either id are skipped, but save still rewrites the table.
			if (!TextUtils.isEmpty(item.callLogId) && !TextUtils.isEmpty(item.callTempId)) {
				mappings.put(item.callLogId, item.callTempId);
			}
		}
		save();
	}

	public synchronized void removeChanges(List items) {
		for (Iterator it = items.iterator(); it.hasNext();) {
			mappings.remove(((CalllogResultItem) it.next()).callLogId);
		}
		save();
	}

	// the upload's answer; an empty client id (an uploaded deletion) ends the mapping
	public synchronized void saveMappings(List rows) {
		for (Iterator it = rows.iterator(); it.hasNext();) {
			CallLogClientId row = (CallLogClientId) it.next();
			if (TextUtils.isEmpty(row.getClientId())) {
				mappings.remove(row.getCalllogId());
			} else {
				mappings.put(row.getCalllogId(), row.getClientId());
			}
		}
		save();
	}

	public synchronized void clearMappings() {
		mappings.clear();
		// The table is emptied directly here, not through save.
		db.deleteAll(CallLogClientId.class);
	}

	private void save() {
		List rows = new ArrayList();
		for (Iterator it = mappings.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			rows.add(new CallLogClientId((String) entry.getKey(), (String) entry.getValue()));
		}
		// The map is what counts. Each save replaces the whole table with the map's contents.
		db.deleteAll(CallLogClientId.class);
		db.saveAll(rows, true);
	}
}

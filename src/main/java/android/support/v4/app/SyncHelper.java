package android.support.v4.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.module.calllog.CalllogProvider;
import com.renrilin.sync.util.module.calllog.CalllogSyncProcessor;
import com.renrilin.sync.util.module.calllog.cache.CallLogCache;
import com.renrilin.sync.util.module.calllog.observer.CalllogObserverInfo;
import com.renrilin.sync.util.module.calllog.observer.CalllogResultItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.android.agoo.CalllogDiff;

/**
 * The app's build flags (debug logging and the server choice), the pending mobile-data dialog flag,
 * and the call-log sync helpers.
 */
public final class SyncHelper {

	/**
	 * Set only by initDebug from the app's debuggable flag, and false before that.
	 */
	private static boolean debug;
	// server choice: inner, dev, alt, beta; none set means production
	private static String server = "";

	// 1 while the sync-on-mobile-data dialog is pending
	public static int mobileDataDialogPending;

	// flag of a server record: live, or deleted on the server
	static final String LIVE = "0";
	/**
	 * Flags are strings compared with equals. A flag that is neither value is treated as neither
	 * live nor deleted.
	 */
	static final String DELETED = "1";

	public static void initDebug(Context context) {
		debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static boolean isInnerServer() {
		return server.equals("inner");
	}

	public static boolean isDevServer() {
		return server.equals("dev");
	}

	public static boolean isAltServer() {
		return server.equals("alt");
	}

	public static boolean isBetaServer() {
		return server.equals("beta");
	}

	// waits while the dialler (the call-log app) is in front, before each call-log access
	public static void waitWhileDialerInFront() {
		waitInBackground("com.android.dialer");
	}

	// waits while the given app's process is the first running one, as ContactUtil does for contacts
	static void waitInBackground(String processName) {
		SyncApp app = SyncApp.getInstance();
		// Without an app instance there is no ActivityManager to ask, so it returns without
		// waiting.
		if (app == null) {
			return;
		}
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		boolean front = false;
		do {
			// The sleep happens only between checks, so an app that is not in front costs one
			// check and no delay.
			if (front) {
				try {
					// The wait has no upper bound and lasts as long as the process stays first.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					// An interrupt is only printed, and polling continues.
					e.printStackTrace();
				}
			}
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			// Only the first running process counts as in front. A null or empty list counts as
			// not in front.
			front = processes != null && !processes.isEmpty() && processName.equals(processes.get(0).processName);
		} while (front);
	}

	// local entries (added or updated) as upload items; callLogId is set for calls already on the server
	public static List toUploadItems(List infos) {
		CallLogCache cache = CallLogCache.getInstance();
		List items = new ArrayList();
		for (Iterator it = infos.iterator(); it.hasNext();) {
			CalllogObserverInfo info = (CalllogObserverInfo) it.next();
			CalllogResultItem item = new CalllogResultItem();
			item.calllogInfo = info;
			item.callTempId = info.getId();
			String callLogId = cache.getCallLogId(info.getId());
			// A call with no server id gets "", which later isEmpty checks read as not yet on the
			// server.
			item.callLogId = callLogId == null ? "" : callLogId;
			// Every item starts as live. toDeleteItems then sets the deleted flag on the ones it
			// keeps.
			item.flag = LIVE;
			items.add(item);
		}
		return items;
	}

	// local deletions as upload items; a call never uploaded needs no deletion on the server
	public static List toDeleteItems(List infos) {
		List items = toUploadItems(infos);
		for (Iterator it = items.iterator(); it.hasNext();) {
			CalllogResultItem item = (CalllogResultItem) it.next();
			if (TextUtils.isEmpty(item.callLogId)) {
				it.remove();
			} else {
				item.flag = DELETED;
			}
		}
		return items;
	}

	/**
	 * New local calls against the live server records not known here (same time, number, direction).
	 * A matched call is taken out of localAdd (not uploaded again) and its record out of server; the
	 * record, given the local id, goes to matched (mapping and stored version) and is also returned when
	 * its details differ (written over the local call). The live records that no local call matches are
	 * taken out of server into insertLocal (inserted into the phone).
	 */
	public static List matchLocalAdds(List localAdd, List server, List matched, List insertLocal) {
		List differ = new ArrayList();
		for (Iterator it = localAdd.iterator(); it.hasNext();) {
			CalllogResultItem local = (CalllogResultItem) it.next();
			CalllogResultItem record = null;
			for (Iterator s = server.iterator(); s.hasNext();) {
				CalllogResultItem candidate = (CalllogResultItem) s.next();
				// Only live records without a local id can match. The first match is removed, so
				// each record pairs with at most one local call.
				if (TextUtils.isEmpty(candidate.callTempId) && LIVE.equals(candidate.flag)
						&& candidate.calllogInfo.isSameCall(local.calllogInfo)) {
					record = candidate;
					s.remove();
					break;
				}
			}
			if (record == null) {
				continue;
			}
			// Removing the local call here keeps it out of the upload.
			it.remove();
			record.callTempId = local.callTempId;
			// The item and its info both take the local id, so the mapping and the diff agree on
			// the key.
			record.calllogInfo.setId(local.callTempId);
			matched.add(record);
			if (!record.calllogInfo.isSameAs(local.calllogInfo)) {
				differ.add(record);
			}
		}
		// This loop must come after the matching loop, so only unmatched live records go to
		// insertLocal. Deleted records and records with a local id stay in server.
		for (Iterator s = server.iterator(); s.hasNext();) {
			CalllogResultItem record = (CalllogResultItem) s.next();
			if (TextUtils.isEmpty(record.callTempId) && LIVE.equals(record.flag)) {
				s.remove();
				insertLocal.add(record);
			}
		}
		return differ;
	}

	// server deletions, taken out of server; those of calls known here are returned
	public static List takeServerDeletes(List server) {
		List deleted = new ArrayList();
		for (Iterator it = server.iterator(); it.hasNext();) {
			CalllogResultItem item = (CalllogResultItem) it.next();
			if (DELETED.equals(item.flag)) {
				it.remove();
				// A server deletion of a call unknown here is dropped, because there is nothing to
				// delete locally.
				if (!TextUtils.isEmpty(item.callTempId)) {
					deleted.add(item);
				}
			}
		}
		return deleted;
	}

	// server changes of calls known here, taken out of server; what stays there is new
	public static List takeServerUpdates(List server) {
		List updated = new ArrayList();
		for (Iterator it = server.iterator(); it.hasNext();) {
			CalllogResultItem item = (CalllogResultItem) it.next();
			// Run this after takeServerDeletes, or known deletions would come out here as updates.
			if (!TextUtils.isEmpty(item.callTempId)) {
				it.remove();
				updated.add(item);
			}
		}
		return updated;
	}

	// takes out of first the items of a local call that second also has, and returns them
	public static List takeShared(List first, List second) {
		Set ids = new HashSet();
		for (Iterator it = second.iterator(); it.hasNext();) {
			String id = ((CalllogResultItem) it.next()).callTempId;
			// Empty ids are skipped, so an item in first without a local id is never taken.
			if (!TextUtils.isEmpty(id)) {
				ids.add(id);
			}
		}
		List taken = new ArrayList();
		for (Iterator it = first.iterator(); it.hasNext();) {
			CalllogResultItem item = (CalllogResultItem) it.next();
			if (ids.contains(item.callTempId)) {
				it.remove();
				taken.add(item);
			}
		}
		return taken;
	}

	// marks local deletions for the upload: a server id without a local id
	public static void markDeletes(List deletes) {
		// Only the local id is cleared. The server id in callLogId stays, and toDeleteItems keeps
		// only items that have one.
		for (Iterator it = deletes.iterator(); it.hasNext();) {
			((CalllogResultItem) it.next()).callTempId = "";
		}
	}

	// records in the diff what is uploaded, so the version saved after the upload holds it
	public static void recordUpload(List add, List update, List delete, CalllogDiff diff) {
		// Only the change lists are cleared. current keeps its earlier entries and is patched
		// below.
		diff.added.clear();
		diff.updated.clear();
		diff.deleted.clear();
		for (Iterator it = add.iterator(); it.hasNext();) {
			CalllogObserverInfo info = ((CalllogResultItem) it.next()).calllogInfo;
			diff.added.add(info);
			// current is keyed by local id, so a second put with the same id replaces the first.
			diff.current.put(info.getId(), info);
		}
		for (Iterator it = update.iterator(); it.hasNext();) {
			CalllogObserverInfo info = ((CalllogResultItem) it.next()).calllogInfo;
			diff.updated.add(info);
			diff.current.put(info.getId(), info);
		}
		// Deletions are applied last, so an id that also appears in add or update ends up out of
		// current.
		for (Iterator it = delete.iterator(); it.hasNext();) {
			CalllogObserverInfo info = ((CalllogResultItem) it.next()).calllogInfo;
			diff.deleted.add(info);
			diff.current.remove(info.getId());
		}
	}

	/**
	 * Inserts server records into the local call log. Each one that appears gets its local id
	 * (callTempId) and enters the diff; stops when the sync is cancelled.
	 */
	public static void insertLocal(List insert, CalllogDiff diff, CalllogSyncProcessor progress) {
		CalllogProvider.getInstance(SyncApp.getInstance());
		for (Iterator it = insert.iterator(); it.hasNext() && !progress.isCancelled();) {
			CalllogResultItem item = (CalllogResultItem) it.next();
			// The wait runs before every insert, because the dialler can come to the front partway
			// through the list.
			waitWhileDialerInFront();
			// The local id is the newest call id after the insert. If that id is null or equal to
			// the one before, the call gets no id and stays out of current, but progress still
			// counts it.
			String before = CalllogProvider.getLastCallId();
			CalllogProvider.insertCalllog(item);
			String id = CalllogProvider.getLastCallId();
			if (id != null && !id.equals(before)) {
				item.callTempId = id;
				item.calllogInfo.setId(id);
				diff.current.put(id, item.calllogInfo);
			}
			progress.updateProgress(1);
		}
	}
}

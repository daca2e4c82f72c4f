package android.support.v4.app;

import android.text.TextUtils;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.module.sms.SmsHelper;
import com.renrilin.sync.util.module.sms.SmsSyncCallback;
import com.renrilin.sync.util.module.sms.observer.SmsContentObserver;
import com.renrilin.sync.util.module.sms.observer.SmsObserverInfo;
import com.renrilin.sync.util.module.sms.pojo.SmsIdClientId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's SMS sync helpers (kept in this package): merging a cloud download
 * with the local changes, the local writes, and the upload form of deletions. A downloaded message
 * has flag 0 (live) or 1 (deleted in the cloud); clientId 0 means no local message.
 */
public final class SmsSyncHelper {

	/**
	 * Flag of a downloaded message deleted in the cloud. Any other flag counts as live in these
	 * helpers.
	 */
	static final int DELETED = 1;

	// waits while the SMS app is in front, before each SMS provider access
	public static void waitWhileSmsAppInFront() {
		// Polls every 500 ms until the SMS app's process is no longer first in the running list.
		// Returns at once when there is no app instance.
		SyncHelper.waitInBackground("com.android.mms");
	}

	// gives downloaded messages the local id (and stored row) of the stored message with their smsId
	public static void attachLocalIds(List cloud) {
		// The stored rows are copied into a map while holding the lock on finalSmsInfoDB, so the
		// matching below runs without that lock.
		SmsContentObserver observer = SmsContentObserver.getInstance(null, null);
		Map stored = new HashMap();
		synchronized (observer.finalSmsInfoDB) {
			List rows = observer.finalSmsInfoDB.findAll(SmsObserverInfo.class);
			for (Iterator it = rows.iterator(); it.hasNext();) {
				SmsObserverInfo row = (SmsObserverInfo) it.next();
				// When stored rows repeat an smsId, the last one read wins.
				stored.put(row.getSmsId(), row);
			}
		}
		for (Iterator it = cloud.iterator(); it.hasNext();) {
			SmsObserverInfo sms = (SmsObserverInfo) it.next();
			SmsObserverInfo row = (SmsObserverInfo) stored.get(sms.getSmsId());
			// Downloaded messages with no stored row are left untouched, so later steps treat them
			// as unknown here.
			if (row != null) {
				sms.setClientId(row.getClientId());
				sms.set_id(row.get_id());
			}
		}
	}

	/**
	 * New local messages against the cloud messages not known here (same address, time, type and
	 * body). The matched cloud message is taken out of cloud (not inserted) and given the local id; it
	 * goes to addCloud (stored, so the local one is not uploaded) and is also returned when its read
	 * state differs (writeReadStates writes it locally), or goes to deleteLocal when the cloud deleted it.
	 */
	public static List matchLocalAdds(List added, List cloud, List addCloud, List deleteLocal) {
		List conflicts = new ArrayList();
		for (Iterator it = added.iterator(); it.hasNext();) {
			SmsObserverInfo local = (SmsObserverInfo) it.next();
			SmsObserverInfo found = null;
			// Only cloud messages still without a client id can match. Date and type must be equal
			// exactly, and address and body must be equal with null equal to null.
			for (Iterator c = cloud.iterator(); c.hasNext();) {
				SmsObserverInfo sms = (SmsObserverInfo) c.next();
				if (sms.getClientId() == 0 && sms.getDate() == local.getDate() && sms.getType() == local.getType()
						&& TextUtils.equals(sms.getAddress(), local.getAddress())
						&& TextUtils.equals(sms.getBody(), local.getBody())) {
					found = sms;
					// Removing the match keeps it from pairing with a second identical local
					// message and from being inserted later.
					c.remove();
					break;
				}
			}
			if (found == null) {
				continue;
			}
			found.setClientId(local.getClientId());
			// A match the cloud deleted is deleted here, not stored. Its read state is then not
			// compared.
			if (found.getFlag() == DELETED) {
				deleteLocal.add(found);
			} else {
				addCloud.add(found);
				if (found.getRead() != local.getRead()) {
					conflicts.add(found);
				}
			}
		}
		return conflicts;
	}

	// cloud deletions, taken out of cloud; those of messages known here are returned
	public static List takeCloudDeletes(List cloud) {
		List deleted = new ArrayList();
		for (Iterator it = cloud.iterator(); it.hasNext();) {
			SmsObserverInfo sms = (SmsObserverInfo) it.next();
			if (sms.getFlag() == DELETED) {
				it.remove();
				// A cloud deletion of a message unknown here is dropped, because there is nothing
				// to delete locally and nothing to insert.
				if (sms.getClientId() != 0) {
					deleted.add(sms);
				}
			}
		}
		return deleted;
	}

	// cloud changes of messages known here, taken out of cloud; what stays there is new
	public static List takeCloudUpdates(List cloud) {
		List updated = new ArrayList();
		for (Iterator it = cloud.iterator(); it.hasNext();) {
			SmsObserverInfo sms = (SmsObserverInfo) it.next();
			// Run this after takeCloudDeletes, or known deletions would come out here as updates.
			if (sms.getClientId() != 0) {
				it.remove();
				updated.add(sms);
			}
		}
		return updated;
	}

	// takes out of first the messages whose smsId second also has, and returns them
	public static List takeShared(List first, List second) {
		// Messages with a null or empty smsId never match, because smsIds leaves them out.
		Map ids = smsIds(second);
		List taken = new ArrayList();
		for (Iterator it = first.iterator(); it.hasNext();) {
			SmsObserverInfo sms = (SmsObserverInfo) it.next();
			if (ids.containsKey(sms.getSmsId())) {
				it.remove();
				taken.add(sms);
			}
		}
		return taken;
	}

	/**
	 * Messages deleted here that the cloud changed: the cloud's copy comes back as a new message
	 * (moved from cloudUpdated to cloud), and the stored rows of the deleted ones are returned.
	 */
	public static List reviveCloudUpdated(List removed, List cloudUpdated, List cloud) {
		Map rows = smsIds(removed);
		List gone = new ArrayList();
		for (Iterator it = cloudUpdated.iterator(); it.hasNext();) {
			SmsObserverInfo sms = (SmsObserverInfo) it.next();
			// Only updates whose smsId is among the local deletions are revived. The others stay
			// in cloudUpdated.
			Object row = rows.get(sms.getSmsId());
			if (row != null) {
				it.remove();
				gone.add(row);
				// Clearing both ids makes insertLocal store the cloud copy as a new message. The
				// deleted local one keeps its place in gone.
				sms.setClientId(0);
				sms.set_id(0);
				cloud.add(sms);
			}
		}
		return gone;
	}

	// the cloud's read state of matched new messages, written locally
	public static void writeReadStates(List conflicts) {
		SmsHelper.getInstance(SyncApp.getInstance());
		for (Iterator it = conflicts.iterator(); it.hasNext();) {
			SmsHelper.updateSms((SmsObserverInfo) it.next());
		}
	}

	public static void deleteLocal(List delete, SmsSyncCallback callback) {
		SmsHelper.getInstance(SyncApp.getInstance());
		SmsContentObserver observer = SmsContentObserver.getInstance(null, null);
		// Cancellation is checked before each message, so a cancelled run stops between deletions.
		// Progress counts only the messages that were processed.
		for (Iterator it = delete.iterator(); it.hasNext() && !callback.isCancelled();) {
			SmsObserverInfo sms = (SmsObserverInfo) it.next();
			// The wait runs before every provider call, not once, because the SMS app can come to
			// the front partway through the list.
			waitWhileSmsAppInFront();
			SmsHelper.deleteSms(sms.getClientId());
			observer.updateLastDeleteVersion(sms);
			callback.onProgress(1);
		}
	}

	// a message is stored once the provider shows a new newest id for it
	public static void insertLocal(List insert, SmsSyncCallback callback) {
		SmsHelper.getInstance(SyncApp.getInstance());
		SmsContentObserver observer = SmsContentObserver.getInstance(null, null);
		for (Iterator it = insert.iterator(); it.hasNext() && !callback.isCancelled();) {
			SmsObserverInfo sms = (SmsObserverInfo) it.next();
			waitWhileSmsAppInFront();
			// The new id is the newest id read after the insert. For example, 120 before and 121
			// after gives clientId 121. An unchanged newest id leaves the message without a client
			// id or add version, but progress still counts it.
			long before = SmsHelper.getLastSmsId();
			SmsHelper.insertSms(sms);
			long id = SmsHelper.getLastSmsId();
			if (id != before) {
				sms.setClientId(id);
				observer.updateLastAddVersion(sms);
			}
			callback.onProgress(1);
		}
	}

	public static void updateLocal(List update, SmsSyncCallback callback) {
		SmsHelper.getInstance(SyncApp.getInstance());
		SmsContentObserver observer = SmsContentObserver.getInstance(null, null);
		for (Iterator it = update.iterator(); it.hasNext() && !callback.isCancelled();) {
			SmsObserverInfo sms = (SmsObserverInfo) it.next();
			waitWhileSmsAppInFront();
			SmsHelper.updateSms(sms);
			// updateLastUpdateVersion takes a list, so the single message is wrapped.
			observer.updateLastUpdateVersion(Collections.singletonList(sms));
			callback.onProgress(1);
		}
	}

	// copies of local deletions the cloud knows (they have an smsId), for the upload
	public static List copyDeletesForUpload(List removed) {
		List copies = new ArrayList();
		for (Iterator it = removed.iterator(); it.hasNext();) {
			SmsObserverInfo sms = (SmsObserverInfo) it.next();
			// A message without an smsId has no cloud record to delete, so no upload entry is
			// made.
			if (sms.getSmsId() != null && sms.getSmsId().length() > 0) {
				copies.add(sms.clone(sms));
			}
		}
		return copies;
	}

	// marks copies as deletions: an smsId with no client id
	public static void markDeletes(List deletes) {
		for (Iterator it = deletes.iterator(); it.hasNext();) {
			((SmsObserverInfo) it.next()).setClientId(0);
		}
	}

	// upload answer pairs by smsId
	public static Map mappingsBySmsId(List mappings) {
		Map bySmsId = new HashMap();
		for (Iterator it = mappings.iterator(); it.hasNext();) {
			SmsIdClientId pair = (SmsIdClientId) it.next();
			// A repeated smsId in the answer keeps the last pair.
			bySmsId.put(pair.getSmsId(), pair);
		}
		return bySmsId;
	}

	private static Map smsIds(List list) {
		Map ids = new HashMap();
		for (Iterator it = list.iterator(); it.hasNext();) {
			SmsObserverInfo sms = (SmsObserverInfo) it.next();
			// Null and empty smsIds are left out, so such messages never match by id. A repeated
			// smsId keeps the last message.
			if (sms.getSmsId() != null && sms.getSmsId().length() > 0) {
				ids.put(sms.getSmsId(), sms);
			}
		}
		return ids;
	}
}

/*
 * Takes the server records for buildSyncPlan. It records the success flag and the server timestamp
 * in the plan and fills the shared list that the processor analyses after the batch.
 */
package com.renrilin.sync.util.module.calllog;

import android.text.TextUtils;

import com.renrilin.sync.util.module.calllog.cache.CallLogCache;
import com.renrilin.sync.util.module.calllog.observer.CalllogResultItem;
import com.renrilin.sync.util.module.calllog.pojo.DownloadCalllogResult;
import com.renrilin.sync.util.utils.ResultCallback;

import java.util.LinkedList;

final class ServerDownloadCallback implements ResultCallback {
	private CalllogSyncProcessor processor;
	private final SyncPlan plan;
	private final LinkedList calllogs;

	ServerDownloadCallback(CalllogSyncProcessor processor, SyncPlan plan, LinkedList calllogs) {
		this.processor = processor;
		this.plan = plan;
		this.calllogs = calllogs;
	}

	@Override
	public final void onFinished(boolean result, Object resultObject) {
		DownloadCalllogResult downloadCalllogResult = (DownloadCalllogResult) resultObject;
		processor.logStepCost("onFinished start");
		if (!processor.cancelled) {
			// Written even on failure, so buildSyncPlan sees false and returns null.
			this.plan.downloadSuccess = result;
			if (result) {
				// UploadCallback saves this as the last get time once the upload succeeds.
				this.plan.serverTimestamp = downloadCalllogResult.timestamp;
				this.calllogs.addAll(downloadCalllogResult.calllogs);
				if (calllogs != null && !calllogs.isEmpty()) {
					try {
						CallLogCache cache = CallLogCache.getInstance();
						for (int i = 0; i < calllogs.size(); i++) {
							// A record whose server id has a cached local id gets that id as
							// callTempId, which CalllogProvider uses as the local row _ID.
							String cacheCallLogClientId = cache.getClientId(((CalllogResultItem) calllogs.get(i)).callLogId);
							if (!TextUtils.isEmpty(cacheCallLogClientId)) {
								CalllogResultItem item = (CalllogResultItem) calllogs.get(i);
								item.callTempId = cacheCallLogClientId;
								calllogs.set(i, item);
							}
						}
					} catch (Exception e) {
						// A cache failure only stops the id lookup; the downloaded records stay in
						// the list.
						e.printStackTrace();
					}
				}
				CalllogModule module = processor.module;
				int callLogSize = downloadCalllogResult.callLogSize;
				int downloadedCount = downloadCalllogResult.calllogs.size();
				// The change flag is true when at least one record was downloaded.
				module.notifyResultWithCache(callLogSize, downloadedCount > 0);
			}
			processor.logStepCost("onFinished finish");
		}
	}
}

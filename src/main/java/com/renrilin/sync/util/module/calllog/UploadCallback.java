/*
 * Finishes a sync run after the upload. On success it saves the returned id mappings, the upload
 * timestamp and the plan's server timestamp, and adds the upload count to progress. It then saves
 * plan.diff as the observer's last version and reports done.
 */
package com.renrilin.sync.util.module.calllog;

import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.module.calllog.cache.CallLogCache;
import com.renrilin.sync.util.module.calllog.pojo.UploadCalllogResult;
import com.renrilin.sync.util.utils.SyncPreferences;

final class UploadCallback implements ResultListener {
	private CalllogSyncProcessor processor;
	private SyncPlan plan;

	public UploadCallback(CalllogSyncProcessor processor, SyncPlan plan) {
		this.processor = processor;
		this.plan = plan;
	}

	@Override
	public final void onFailed(String failStr) {
		// Reported even after a cancel, because the flag is not checked here.
		processor.module.notifyStatus(ModuleStatus.STATUS_NETWORK_ERROR);
	}

	@Override
	public final void onSuccess(Object resultInfo) {
		final UploadCalllogResult result = (UploadCalllogResult) resultInfo;
		if (!processor.cancelled) {
			try {
				processor.module.notifyResultWithCache(result.calllogsNum, false);
				CallLogCache.getInstance().saveMappings(result.mapping);
				SyncPreferences preferences = SyncPreferences.getInstance();
				preferences.getCallLogLastSync().setValue(result.timestamp);
				final SyncPreferences preferences1 = SyncPreferences.getInstance();
				// This value comes from the download, not the upload result, and the next
				// buildSyncPlan passes it to its download request.
				preferences1.getCallLogLastSyncGetTime().setValue(plan.serverTimestamp);
				processor.updateProgress(plan.uploadList.size());
			} catch (final Exception e) {
				e.printStackTrace();
			}
			// Outside the try, so the version and the done status are saved even if storing the
			// mappings or the times threw.
			processor.observer.updateLastVersion(plan.diff);
			processor.module.notifyStatus(ModuleStatus.STATUS_SYNC_DONE);
		}
	}
}

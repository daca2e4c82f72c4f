/*
 * Takes the download result of the showSyncInfos check and stores the server's change flag in
 * results[1], which showSyncInfos reads after the batch ends. It also passes the server count and
 * flag to the module.
 */
package com.renrilin.sync.util.module.calllog;

import android.util.Log;

import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.module.calllog.pojo.DownloadCalllogResult;
import com.renrilin.sync.util.utils.ResultCallback;

final class DownloadCalllogCallback implements ResultCallback {
	private CalllogSyncProcessor processor;
	private final Boolean[] results;

	DownloadCalllogCallback(CalllogSyncProcessor processor, Boolean[] results) {
		this.processor = processor;
		this.results = results;
	}

	@Override
	public final void onFinished(boolean result, Object resultObject) {
		DownloadCalllogResult downloadCalllogResult = (DownloadCalllogResult) resultObject;
		if (!processor.cancelled) {
			Log.i("CalllogSyncProccessor", "onFinished, protocolSuccess=" + result);
			// On failure results[1] stays null, so showSyncInfos sends no final status and the
			// network error stands.
			if (result) {
				final int callLogSize = downloadCalllogResult.callLogSize;
				final boolean hasChangedCalllogs = downloadCalllogResult.hasChangedCalllogs;
				this.results[1] = hasChangedCalllogs;
				processor.module.notifyResultWithCache(callLogSize, hasChangedCalllogs);
			} else {
				processor.module.notifyStatus(ModuleStatus.STATUS_NETWORK_ERROR);
			}
			if (processor.cancelled) {
			}
		}
	}
}

/*
 * Computes the local half of the showSyncInfos check: any added, updated or deleted entry compared
 * with the observer's saved version sets results[0] to true, and the local count is reported to
 * the module.
 */
package com.renrilin.sync.util.module.calllog;

import android.util.Log;

import org.android.agoo.CalllogDiff;

final class LocalCompareTask implements Runnable {
	private CalllogSyncProcessor processor;
	private final Boolean[] results;

	LocalCompareTask(CalllogSyncProcessor processor, Boolean[] results) {
		this.processor = processor;
		this.results = results;
	}

	@Override
	public final void run() {
		Log.i("CalllogSyncProccessor", "getCalllogLocalRunnable");
		if (!processor.cancelled) {
			final CalllogDiff compareVersion = processor.observer.compareVersion(false);
			if (!processor.cancelled) {
				final int updateCount = compareVersion.updated.size();
				final int addCount = compareVersion.added.size();
				final int deleteCount = compareVersion.deleted.size();
				// Example: 0 updates, 2 adds and 0 deletes give true.
				final boolean needSync = (updateCount + addCount + deleteCount) > 0;
				this.results[0] = needSync;
				processor.module.notifyResult(compareVersion.localCount, needSync);
				if (processor.cancelled) {
				}
			}
		}
	}
}

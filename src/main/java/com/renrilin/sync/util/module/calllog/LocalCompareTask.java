package com.renrilin.sync.util.module.calllog;

import android.util.Log;

import org.android.agoo.a_2;

/**
 * Local part of the check: marks results[0] when the observer's diff has any added, updated or
 * deleted entries.
 */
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
			final a_2 compareVersion = processor.observer.compareVersion(false);
			if (!processor.cancelled) {
				final int updateCount = compareVersion.d.size();
				final int addCount = compareVersion.c.size();
				final int deleteCount = compareVersion.b.size();
				final boolean needSync = (updateCount + addCount + deleteCount) > 0;
				this.results[0] = needSync;
				processor.module.notifyResult(compareVersion.a_3, needSync);
				if (processor.cancelled) {
				}
			}
		}
	}
}

/*
 * Local half of checkSyncStatus: it takes the observer's change set and sets results[0] when any
 * message was added, updated or removed; a cancelled processor leaves results[0] false.
 */
package com.renrilin.sync.util.module.sms;

import android.util.Log;

import com.renrilin.sync.util.module.sms.observer.SmsChangeSet;
import com.renrilin.sync.util.module.sms.observer.SmsContentObserver;

final class SmsLocalRunnable implements Runnable {
	private SmsBackUpProcessor processor;
	private final Boolean[] results;

	SmsLocalRunnable(SmsBackUpProcessor processor,Boolean[] results) {
		this.processor = processor;
		this.results = results;
	}

	public final void run() {
		Log.i("SmsBackUpProccessor", "getSmsLocalRunnable");
		if (!processor.cancelled) {
			SmsContentObserver observer = this.processor.observer;
			SmsChangeSet changes = observer.compareVersion(false);
			// Tested again so that a cancel during the comparison leaves no result.
			if (!processor.cancelled) {
				boolean hasLocalChanged = (changes.added.size()+ changes.updated.size() + changes.removed.size()) > 0;
				results[0] = hasLocalChanged;
			}
		}
	}
}

/*
 * Receives SMS sync progress. setTotal stores the total, onProgress adds each count and posts a
 * redraw to the holder's handler, and onComplete asks the holder to schedule dismissal.
 * isCancelled always answers false.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import com.renrilin.sync.util.module.sms.SmsSyncCallback;

public final class SmsRecoverProgressListener implements SmsSyncCallback {
	final RetriveSmsHolder holder;
    int maxProgress;
    int doneCount;

	public SmsRecoverProgressListener(RetriveSmsHolder retriveSmsHolder) {
		this.holder = retriveSmsHolder;
	}

	@Override
	public void setTotal(int total) {
		this.maxProgress = total;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public void onComplete() {
		holder.scheduleDismiss();
	}

	@Override
	public void onProgress(int count) {
		if (!holder.finished) {
			// count is added as an increment, and updates stop once the holder is marked finished.
			doneCount += count;
			holder.handler.post(new SmsProgressRunnable(this));
		}
	}
}

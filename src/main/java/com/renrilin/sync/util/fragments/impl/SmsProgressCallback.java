/*
 * Receives SMS sync progress from a worker. It keeps a running synced count against the reported
 * total and posts an SmsProgressTask to the fragment's handler for each step. It never reports a
 * cancel, and it refreshes the SMS state on completion.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.module.sms.SmsSyncCallback;

final class SmsProgressCallback implements SmsSyncCallback {

	int synced;
	int total;
	final SmsModuleFragment fragment;

	SmsProgressCallback(final SmsModuleFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void setTotal(int total) {
		this.total = total;
	}

	@Override
	public final boolean isCancelled() {
		return false;
	}

	@Override
	public final void onComplete() {
		this.fragment.refreshSmsState();
	}

	@Override
	public final void onProgress(int count) {
		if (!this.fragment.destroyed) {
			// count is an increment: calls of 10 and then 20 leave synced at 30. Nothing is
			// counted after the fragment is destroyed.
			this.synced += count;
			this.fragment.handler.post(new SmsProgressTask(this));
		}
	}
}

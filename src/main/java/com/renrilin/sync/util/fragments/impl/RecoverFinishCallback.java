package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.module.contact.SyncCompletionListener;
import com.renrilin.sync.util.utils.SyncToggle;

/**
 * Follows a time-machine restore: counts the steps done for the progress dialog, and on completion
 * closes the dialog, tells the result and, on success, closes the screen.
 */
final class RecoverFinishCallback implements SyncCompletionListener {
	final ContactRecoverFragment fragment;
	int total;
	int recovered;
	private boolean cancelled;

	/**
	 * The same instance tracks one restore: total comes from setTotal, and recovered adds up the
	 * counts passed to onProgress.
	 */
	RecoverFinishCallback(ContactRecoverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void setTotal(int total) {
		this.total = total;
	}

	@Override
	public final boolean isCancelled() {
		return cancelled;
	}

	@Override
	public final void cancel() {
		cancelled = true;
	}

	@Override
	public final void onProgress(int count) {
		// Progress that arrives after the screen is destroyed is dropped, so no updater is posted
		// to a dead screen.
		if (!fragment.destroyed) {
			recovered += count;
			// Each report posts its own updater; the displayed count is read from this callback
			// when that updater runs.
			fragment.handler.post(new RecoverProgressUpdater(this));
		}
	}

	@Override
	public final void onComplete(boolean success) {
		// The dialog is closed and the result is shown whether or not the restore succeeded; only
		// success also closes the screen.
		fragment.hideProgress();
		SyncToggle.showToastResource(success ? R.string.option_success : R.string.option_failed);
		if (success) {
			fragment.handler.post(fragment.finishTask);
		}
	}
}

/*
 * Runs on the fragment's handler and turns the callback's counts into a percent.
 */
package com.renrilin.sync.util.fragments.impl;

final class SmsProgressTask implements Runnable {
	private SmsProgressCallback progressListener;

	SmsProgressTask(final SmsProgressCallback progressListener) {
		super();
		this.progressListener = progressListener;
	}

	@Override
	public final void run() {
		// A total of 0 or less shows 100. Otherwise, for example, synced 30 of total 120 gives
		// (int)(100f*30/120) = 25.
		int percent = 100;
		if (this.progressListener.total > 0) {
			percent = (int) (100f * this.progressListener.synced / this.progressListener.total);
		}
		// The percent goes into the progress dialog's message if the dialog is showing, and to
		// updateProgress if it is not.
		if (this.progressListener.fragment.progressDialog != null
				&& this.progressListener.fragment.progressDialog.isShowing()) {
			this.progressListener.fragment.progressDialog
					.setMessageText(this.progressListener.fragment.getString(com.renrilin.sync.util.R.string.sms_syncing_from_cloud,
							new Object[] { Integer.valueOf(percent) }));
		} else {
			this.progressListener.fragment.updateProgress(percent);
		}
	}
}

/*
 * Reports recovery progress from the counters in RecoverFinishCallback as a whole percent of
 * recovered over total, or 100 when total is 0 or less; 37 of 150 gives 24.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.R;

final class RecoverProgressUpdater implements Runnable {
	private RecoverFinishCallback state;

	RecoverProgressUpdater(RecoverFinishCallback state) {
		this.state = state;
	}

	@Override
	public final void run() {
		int progress = 100;
		if (state.total > 0) {
			progress = (int)((100f * state.recovered) / state.total);
		}
		if (state.fragment.progressDialog != null && state.fragment.progressDialog.isShowing()) {
			state.fragment.progressDialog.setMessage(state.fragment.getString(R.string.recover_contact_recovering, progress));
		} else {
			state.fragment.showProgress(progress);
		}
	}
}

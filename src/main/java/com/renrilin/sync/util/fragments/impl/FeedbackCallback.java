/*
 * Receives the feedback request's result for FeedbackFragment. Both outcomes hide the loading
 * indicator. A failure puts the message on the input row, and a success shows a toast and closes
 * the hosting activity.
 */
package com.renrilin.sync.util.fragments.impl;

import android.support.v4.app.FragmentActivity;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.utils.SyncToggle;

final class FeedbackCallback implements ResultListener {
	
	private FeedbackFragment feedback;

	FeedbackCallback(FeedbackFragment feedbackFragment) {
		feedback = feedbackFragment;
	}

	@Override
	public final void onFailed(String msg) {
		feedback.hideLoading();
		feedback.inputView.showError(msg);
	}

	@Override
	public final void onSuccess(Object object) {
		feedback.hideLoading();
		SyncToggle.showToastResource(R.string.protocol_success);
		// The activity may be gone by the time the reply arrives, so finish is called only when
		// one is returned.
		FragmentActivity activity = feedback.getFragmentActivity();
		if (activity != null) {
			activity.finish();
		}
	}
}

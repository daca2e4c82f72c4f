/*
 * Sends the feedback when the title bar's right button is clicked, and refuses only when there is
 * neither text nor an attached image.
 */
package com.renrilin.sync.util.fragments.impl;

import android.text.TextUtils;
import android.view.View;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.request.FeedbackRequest;

final class FeedbackSubmitListener implements View.OnClickListener {

	private FeedbackFragment feedbackFragment;

	FeedbackSubmitListener(FeedbackFragment feedbackFragment) {
		this.feedbackFragment = feedbackFragment;
	}
	
	@Override
	public final void onClick(View v) {
		String content = feedbackFragment.inputView.getText();
		// Text or at least one image is enough. For example, empty text with one image passes, and
		// the text is trimmed before it is sent.
		if (TextUtils.isEmpty(content)&&(feedbackFragment.imagePaths == null || feedbackFragment.imagePaths.size() <= 0)) {
			feedbackFragment.inputView.showError(R.string.feedback_error_hint);
		} else {
			// FeedbackCallback hides this loading state on both outcomes.
			feedbackFragment.showLoading();
			new FeedbackRequest(content.trim(), feedbackFragment.imagePaths, feedbackFragment.callback).doPostWithHeaders();
		}

	}
}

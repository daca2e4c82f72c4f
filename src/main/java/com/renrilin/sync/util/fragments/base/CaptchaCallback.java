/*
 * Receives the verification-code outcome for BaseCaptchaFragment: it hides loading, shows a
 * success or failure toast and, on success, starts the 60-second countdown. It clears
 * captchaRequesting on every outcome, so a new request can be sent.
 */
package com.renrilin.sync.util.fragments.base;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.utils.SyncToggle;
import com.renrilin.sync.util.utils.VerificationCallback;

import java.util.Timer;

final class CaptchaCallback implements VerificationCallback {

	final BaseCaptchaFragment fragment;

	CaptchaCallback(BaseCaptchaFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCancelled() {
		fragment.hideLoading();
		fragment.captchaRequesting = false;
	}

	@Override
	public final void onResult(boolean success) {
		fragment.hideLoading();
		SyncToggle.showCenteredToastResource(success ? R.string.captcha_get_success : R.string.captcha_get_failed);
		if (success) {
			fragment.resendTextView.setText(R.string.captcha_Resend);
			// A daemon Timer fires CountdownTask at once and then every 1000 ms, so the first tick
			// already shows 59s.
			fragment.countdownSeconds = 60;
			fragment.countdownTimer = new Timer(true);
			CountdownTask task = new CountdownTask(this);
			fragment.countdownTimer.schedule(task, 0, 1000);
			fragment.setFocusState(false);
		}
		fragment.captchaRequesting = false;
	}

}

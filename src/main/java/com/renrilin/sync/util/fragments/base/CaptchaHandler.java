/*
 * Handles the countdown tick posted by CountdownTask on the handler's own thread, so the
 * fragment's views change there and not on the Timer thread.
 */
package com.renrilin.sync.util.fragments.base;

import android.os.Handler;
import android.os.Message;

import com.renrilin.sync.util.R;

final class CaptchaHandler extends Handler {
	private BaseCaptchaFragment fragment;

	CaptchaHandler(BaseCaptchaFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:// 1秒到了
			if (fragment.destroyed) {
				fragment.countdownTimer.cancel();
				return;
			}
			fragment.countdownSeconds--;
			// Starting from 60, the shown values run from 59s down to 1s; the tick that reaches 0
			// clears the text, restores the focus color and cancels the timer.
			if (fragment.countdownSeconds > 0) {
				fragment.countdownTextView.setText(new StringBuilder(String.valueOf(fragment.countdownSeconds)).append("s").toString());
			} else {
				fragment.countdownTextView.setText("");
				fragment.setFocusState(true);
				fragment.resendTextView.setText(R.string.captcha_Resend);
				fragment.countdownTimer.cancel();
			}
			break;
		}

	}

}

/*
 * Timer task that posts message 1 to the fragment's timerHandler on each run; the handler does the
 * actual countdown step.
 */
package com.renrilin.sync.util.fragments.base;

import android.os.Message;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {

	private CaptchaCallback callback;

	CountdownTask(CaptchaCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		Message.obtain(callback.fragment.timerHandler, 1).sendToTarget();
	}
}

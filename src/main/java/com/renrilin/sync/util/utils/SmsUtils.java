package com.renrilin.sync.util.utils;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Verification codes for the captcha screens. A screen that goes away (stopWaiting) gets no late answer.
 */
public final class SmsUtils {
	// screens still waiting for an answer
	private static final Set waiting = new HashSet();

	public static void requestVerificationCode(Context context, VerificationCallback callback,
			String phone, String zone) {
		// This is the same lock the synchronized static methods of this class use.
		synchronized (SmsUtils.class) {
			// The context is marked before the request starts, so even an immediate answer still
			// finds it waiting.
			waiting.add(context);
		}
		new SmsCodeRequest(context, callback, phone, zone).execute();
	}

	public static synchronized void stopWaiting(Context context) {
		waiting.remove(context);
	}

	static void answer(Context context, VerificationCallback callback, boolean success) {
		boolean stillWaiting;
		synchronized (SmsUtils.class) {
			// Removing the context consumes the mark. If a context makes two requests before an
			// answer, both share one entry and only the first answer is delivered.
			stillWaiting = waiting.remove(context);
		}
		if (stillWaiting) {
			callback.onResult(success);
		}
	}
}

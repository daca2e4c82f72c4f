package com.renrilin.sync.util.utils;

/**
 * Answer to a request for an SMS verification code.
 */
public interface VerificationCallback {
	void onCancelled();

	/**
	 * Called only while the screen still waits. A screen that called stopWaiting gets no result.
	 */
	void onResult(boolean success);
}

package com.renrilin.sync.util.utils;

/**
 * Told once a TaskBatch has run its tasks and its request; result is what the request parsed.
 */
public interface ResultCallback {
	void onFinished(boolean success, Object result);
}

package com.renrilin.sync.util.utils;

import com.renrilin.sync.util.protocol.ResultListener;

/**
 * Listener of a TaskBatch's request: keeps the parsed result and counts the request as done.
 */
final class BatchProtocolCallback implements ResultListener {
	private final TaskBatch batch;

	BatchProtocolCallback(TaskBatch batch) {
		this.batch = batch;
	}

	@Override
	public final void onSuccess(Object result) {
		// The result is stored before the request is counted done.
		batch.result = result;
		TaskBatch.markSucceeded(batch, true);
		batch.onTaskDone();
	}

	@Override
	public final void onFailed(String msg) {
		// A failure leaves the result and the success flag alone but still counts the request
		// done.
		batch.onTaskDone();
	}
}

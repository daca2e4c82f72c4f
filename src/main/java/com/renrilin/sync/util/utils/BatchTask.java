package com.renrilin.sync.util.utils;

/**
 * One task of a TaskBatch: runs it, then counts it as done.
 */
final class BatchTask implements Runnable {
	private final TaskBatch batch;
	private final Runnable task;

	BatchTask(TaskBatch batch, Runnable task) {
		this.batch = batch;
		this.task = task;
	}

	@Override
	public final void run() {
		try {
			task.run();
		} finally {
			// Inside finally, so a task that throws is still counted done.
			batch.onTaskDone();
		}
	}
}

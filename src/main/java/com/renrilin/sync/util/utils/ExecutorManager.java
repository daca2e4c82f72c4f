package com.renrilin.sync.util.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads of the sync passes and of their TaskBatch parts. A pass waits on this pool for its parts,
 * so the pool grows as needed. Shut down on logout and made again by the next execute.
 */
public final class ExecutorManager {
	private static ExecutorService pool;

	public static synchronized void execute(Runnable task) {
		if (pool == null) {
			// The cached pool has no thread limit, so a pass that blocks waiting for its parts
			// never keeps them from getting a thread.
			pool = Executors.newCachedThreadPool();
		}
		pool.execute(task);
	}

	public static synchronized void shutdown() {
		if (pool != null) {
			pool.shutdown();
			// Tasks already submitted still run after shutdown. Clearing the field makes the next
			// execute create a new pool.
			pool = null;
		}
	}
}

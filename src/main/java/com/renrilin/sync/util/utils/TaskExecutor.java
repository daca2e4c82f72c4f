package com.renrilin.sync.util.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for observer work and user changes; never shut down.
 */
public final class TaskExecutor {
	/**
	 * Idle threads of a cached pool end after sixty seconds, so a pool that is never shut down
	 * holds no threads while unused.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void execute(Runnable task) {
		pool.execute(task);
	}
}

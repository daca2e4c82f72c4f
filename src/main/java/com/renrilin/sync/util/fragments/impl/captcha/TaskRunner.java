package com.renrilin.sync.util.fragments.impl.captcha;

import android.content.Context;
import android.os.Handler;

/**
 * Runs a task on the main thread once the current work there is done.
 */
public final class TaskRunner {
	public static void run(Context context, Runnable task) {
		// The task is always posted, even from the main thread, so it runs after the current work
		// there and never inline.
		new Handler(context.getMainLooper()).post(task);
	}
}

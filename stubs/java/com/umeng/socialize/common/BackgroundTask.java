// Stand-in for the Umeng social SDK's background task (BackgroundTask): work on a thread, result on the main thread.
package com.umeng.socialize.common;

import android.os.Handler;
import android.os.Looper;

public abstract class BackgroundTask {

	protected void onStart() {
	}

	protected void onResult(Object result) {
	}

	protected abstract Object runInBackground();

	public final void execute() {
		onStart();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final Object result = runInBackground();
				main.post(new Runnable() {
					public void run() {
						onResult(result);
					}
				});
			}
		}.start();
	}
}

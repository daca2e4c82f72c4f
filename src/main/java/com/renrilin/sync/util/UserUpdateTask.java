/*
 * Passes a changed user to the app's controller when one is set; SyncUtilApp.update queues it on
 * TaskExecutor.
 */
package com.renrilin.sync.util;

import com.renrilin.sync.util.pojo.User;

final class UserUpdateTask implements Runnable {

	private SyncUtilApp app;
	private final User user;

	UserUpdateTask(SyncUtilApp syncUtilApp, User user) {
		app = syncUtilApp;
		this.user = user;
	}

	@Override
	public final void run() {
		if (app.controller != null) {
			app.controller.onUserChanged(user);
		}
	}

}

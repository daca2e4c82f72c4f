/*
 * Tells the app's controller that the user logged out, and skips the call when no controller was
 * set.
 */
package com.renrilin.sync.util;

final class LogoutTask implements Runnable {

	private SyncUtilApp app;

	LogoutTask(SyncUtilApp syncUtilApp) {
		app = syncUtilApp;
	}

	@Override
	public final void run() {
		System.err.println("louout, controller=" + app.controller);
		if (app.controller != null) {
			app.controller.onUserLogout();
		}
	}

}

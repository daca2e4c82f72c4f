/*
 * Handles the auto-login result: success marks the app logged in and stores the user, and the
 * first failure starts one more auto-login.
 */
package com.renrilin.sync.util;

import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.User;

final class LoginResultCallback implements ResultListener {

	private SyncUtilApp app;

	LoginResultCallback(SyncUtilApp syncUtilApp) {
		app = syncUtilApp;
	}

	@Override
	public final void onSuccess(Object obj) {
		final User user = (User) obj;
		app.loggedIn = true;
		app.setUser(user);
	}

	@Override
	public final void onFailed(String resultDescription) {
		if (!app.retried) {
			app.retried = true;
			app.autoLogin();
		}
	}

}

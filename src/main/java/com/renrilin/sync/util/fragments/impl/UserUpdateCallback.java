/*
 * Handles the login that ProfileFragment.onUserChanged sends. On failure it hides loading and
 * shows the server message. On success it stores the returned User as the account and asks for
 * user info with profileCallback, which hides loading when it ends.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.request.ShowUserInfoRequest;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.utils.SyncToggle;

final class UserUpdateCallback implements ResultListener {
	private ProfileFragment profile;

	UserUpdateCallback(ProfileFragment fragment) {
		profile = fragment;
	}

	@Override
	public final void onFailed(String message) {
		profile.hideLoading();
		SyncToggle.showToast(message);
	}

	@Override
	public final void onSuccess(Object result) {
		User user = (User) result;
		SyncApp.getInstance().setUser(user);
		new ShowUserInfoRequest(profile.profileCallback).doPostWithHeaders();
	}
}

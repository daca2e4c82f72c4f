/*
 * Final step of the profile refresh chain. A failure only hides the loading state. On success it
 * merges the UserInfo into the fragment's user, saves that user as the app account, and shows the
 * photo only if the saved account's photo is non-empty.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.UserInfo;
import com.renrilin.sync.util.utils.ImageUtils;

final class ProfileInfoCallback implements ResultListener {
	private ProfileFragment profile;

	ProfileInfoCallback(ProfileFragment fragment) {
		profile = fragment;
	}

	@Override
	public final void onFailed(String message) {
		profile.hideLoading();
	}

	@Override
	public final void onSuccess(Object result) {
		UserInfo userInfo = (UserInfo) result;
		profile.hideLoading();
		profile.user.fillUserInfo(userInfo);
		// The photo check reads the account back after this save, so it sees the merged data.
		SyncApp.getInstance().setUser(profile.user);
		if (SyncApp.getInstance().getAccount().getPhoto() != null
				&& !SyncApp.getInstance().getAccount().getPhoto().equals("")) {
			ImageUtils.showUserPhoto(profile.headImage);
		}
	}
}

/*
 * Handles the server reply to a nickname change started from ProfileFragment's dialog. On failure
 * it hides the loading state and shows the message under the nickname field.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.pojo.UserInfo;
import com.renrilin.sync.util.utils.SyncToggle;

final class NicknameUpdateCallback implements ResultListener {
	private ProfileFragment profile;

	NicknameUpdateCallback(ProfileFragment fragment) {
		profile = fragment;
	}

	@Override
	public final void onFailed(String message) {
		profile.hideLoading();
		profile.nicknameInput.showError(message);
	}

	/**
	 * On success it refreshes the fragment's user, clears the error, and copies the input text
	 * into the name label. It then closes the dialog and saves the label text as the stored
	 * account's nickname.
	 */
	@Override
	public final void onSuccess(Object result) {
		UserInfo userInfo = (UserInfo) result;
		profile.hideLoading();
		profile.user.fillUserInfo(userInfo);
		SyncToggle.showCenteredToastResource(com.renrilin.sync.util.R.string.protocol_success);
		profile.nicknameInput.showError(null);
		// The label must be set here first, because the nickname saved below is read back from
		// that label.
		profile.usernameView.setText(ProfileFragment.textOf(profile.dialog.getInputField()));
		profile.dialog.dismiss();
		User user = SyncApp.getInstance().getAccount();
		user.setNickName(ProfileFragment.textOf(profile.usernameView));
		SyncApp.getInstance().setUser(user);
	}
}

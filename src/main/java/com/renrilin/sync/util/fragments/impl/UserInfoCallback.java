/*
 * Completes MainFragment's user-info fetch; a failure only hides loading. A success merges the
 * UserInfo into the fragment's user and stores that user in SyncApp. It then reads the account
 * back to update the avatar and the Gmail bind label.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.pojo.UserInfo;
import com.renrilin.sync.util.utils.ImageUtils;

final class UserInfoCallback implements ResultListener {

	private MainFragment mainFragment;
	
	UserInfoCallback(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override
	public final void onFailed(String msg) {
		mainFragment.hideLoading();
	}
	
	@Override
	public final void onSuccess(Object object) {
		UserInfo userInfo = (UserInfo) object;
		mainFragment.hideLoading();
		// Merges into the fragment's existing user, which must be non-null here, before it is
		// saved as SyncApp's user.
		mainFragment.user.fillUserInfo(userInfo);
		SyncApp.getInstance().setUser(mainFragment.user);
		// The avatar and label follow the account read back from SyncApp, and nothing changes when
		// that account is null.
		User user = SyncApp.getInstance().getAccount();
		if (user != null) {
			if (user.getPhoto() != null && !user.getPhoto().equals("")) {
				ImageUtils.displayUserPhoto(mainFragment.avatarView);
			}
			if (user.getGmail() != null && !user.getGmail().equals("")) {
				mainFragment.bindUserView.setText(R.string.gmail_account);
			}else{
				mainFragment.bindUserView.setText(R.string.about_sync_gmail);
			}
		}
	}
}

/*
 * Handles the result of the request that ProfileFragment gives to its avatar base class. A failure
 * hides loading and shows a failure toast.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.request.ShowUserInfoRequest;
import com.renrilin.sync.util.pojo.UserInfo;
import com.renrilin.sync.util.utils.ImageUtils;
import com.renrilin.sync.util.utils.SyncToggle;

import java.io.File;

final class PhotoUploadCallback implements ResultListener {
	private ProfileFragment profile;

	PhotoUploadCallback(ProfileFragment fragment) {
		profile = fragment;
	}

	@Override
	public final void onFailed(String message) {
		profile.hideLoading();
		SyncToggle.showCenteredToastResource(com.renrilin.sync.util.R.string.protocol_failture);
	}

	/**
	 * On success it updates the user and shows a success toast. It renames the cached photo file
	 * to photo.jpg in headImgDir and shows the photo from SyncApp.photoPath only if that file
	 * loads. It then asks for fresh user info, whose callback hides the loading state.
	 */
	@Override
	public final void onSuccess(Object result) {
		UserInfo userInfo = (UserInfo) result;
		profile.user.fillUserInfo(userInfo);
		SyncToggle.showCenteredToastResource(com.renrilin.sync.util.R.string.protocol_success);
		profile.photoCacheFile.renameTo(new File(ProfileFragment.headImgDir, "photo.jpg"));
		if (ImageUtils.loadPhoto(SyncApp.photoPath) != null) {
			ImageUtils.showPhoto(profile.headImage, new File(SyncApp.photoPath));
		}
		new ShowUserInfoRequest(profile.profileCallback).doPostWithHeaders();
	}
}

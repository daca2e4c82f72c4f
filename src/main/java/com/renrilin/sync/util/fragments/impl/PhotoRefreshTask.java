/*
 * Runnable that ProfileFragment posts from onCreateView. It shows the user photo in the head image
 * only when the fragment's user has a non-null, non-empty photo value.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.utils.ImageUtils;

final class PhotoRefreshTask implements Runnable {
	private ProfileFragment fragment;

	PhotoRefreshTask(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (fragment.user != null && fragment.user.getPhoto() != null && !fragment.user.getPhoto().equals("")) {
			ImageUtils.showUserPhoto(fragment.headImage);
		}
	}
}

/*
 * When run, sends ShowUserInfoRequest with MainFragment's userInfoCallback; MainFragment posts it
 * to a Handler during onCreateView.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.request.ShowUserInfoRequest;

final class FetchUserInfoRunnable implements Runnable {

	private MainFragment mainFragment;

	FetchUserInfoRunnable(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override
	public final void run() {
		new ShowUserInfoRequest(mainFragment.userInfoCallback).doPostWithHeaders();
	}

}

/*
 * Handles the ProxyApplyRequest sent from MainFragment's bind row, and both outcomes hide loading.
 * A failure shows a fixed toast and ignores the message. A success passes the ProxyUser under the
 * key proxyUser to a new GmailBindFragment screen.
 */
package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.ProxyUser;
import com.renrilin.sync.util.utils.SyncToggle;

final class ProxyApplyCallback implements ResultListener {

	private MainFragment mainFragment;
	ProxyApplyCallback(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override
	public final void onFailed(String msg) {
		mainFragment.hideLoading();
		SyncToggle.showToastResource(R.string.could_not_bind_gmail);
	}
	
	@Override
	public final void onSuccess(Object object) {
		// The result is cast to ProxyUser, so the request must deliver that type.
		ProxyUser proxy = (ProxyUser) object;
		mainFragment.hideLoading();
		Bundle bundle = new Bundle();
		bundle.putParcelable("proxyUser", proxy);
		MyFragmentActivity.startWithArgs(mainFragment.getActivity(), GmailBindFragment.class, bundle);
	}
}

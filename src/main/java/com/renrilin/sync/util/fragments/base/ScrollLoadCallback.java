package com.renrilin.sync.util.fragments.base;

import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.utils.SyncToggle;

/**
 * Resets the loading flag and stops the spinner before the destroyed check, so the view is never
 * left refreshing.
 */
final class ScrollLoadCallback implements ResultListener {

	private ScrollRefreshFragment fragment;

	ScrollLoadCallback(ScrollRefreshFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFailed(String error) {
		fragment.loading = false;
		if (fragment.scrollView != null) {
			fragment.scrollView.onRefreshComplete();
		}
		if (fragment.destroyed) {
			return;
		}
		SyncToggle.showToast(error);
	}

	@Override
	public final void onSuccess(Object result) {
		fragment.loading = false;
		if (fragment.scrollView != null) {
			fragment.scrollView.onRefreshComplete();
		}
		if (fragment.destroyed) {
			return;
		}
		fragment.data = result;
		fragment.onDataReady();
	}

}

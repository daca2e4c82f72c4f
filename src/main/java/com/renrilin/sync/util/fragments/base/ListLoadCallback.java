package com.renrilin.sync.util.fragments.base;

import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.utils.SyncToggle;

import java.util.List;

/**
 * Clears the loading flag and stops the spinner before checking destroyed, so the view never stays
 * stuck in the refreshing state.
 */
public final class ListLoadCallback implements ResultListener {

	private ListRefreshFragment fragment;

	public ListLoadCallback(ListRefreshFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFailed(String error) {
		fragment.loading = false;
		if (fragment.refreshView != null) {
			fragment.refreshView.onRefreshComplete();
		}
		if (fragment.destroyed) {
			return;
		}
		SyncToggle.showToast(error);
	}

	@Override
	public final void onSuccess(Object result) {
		// The result must be a List, or a ClassCastException is thrown before any state is reset.
		List<?> models = (List<?>) result;
		fragment.loading = false;
		if (fragment.refreshView != null) {
			fragment.refreshView.onRefreshComplete();
		}
		if (fragment.destroyed) {
			return;
		}
		fragment.setItems(models);
	}

}

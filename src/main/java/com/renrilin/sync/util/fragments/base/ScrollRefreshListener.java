/*
 * Sends the fragment's request when the user pulls the scroll view, unless one is already in
 * flight; ScrollLoadCallback clears the flag.
 */
package com.renrilin.sync.util.fragments.base;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class ScrollRefreshListener implements PullToRefreshBase.OnRefreshListener {
	private ScrollRefreshFragment fragment;

	ScrollRefreshListener(ScrollRefreshFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh(PullToRefreshBase refreshView) {
		if (!fragment.loading) {
			fragment.loading = true;
			fragment.loader.doPost();
		}
	}

}

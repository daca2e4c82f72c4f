package com.renrilin.sync.util.fragments.base;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull listener: a pull from the start reloads the list, a pull from the end appends the next
 * page.
 */
final class ListRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

	private ListRefreshFragment fragment;

	ListRefreshListener(ListRefreshFragment fragment) {
		this.fragment = fragment;
	}

	// Reloads the list from the start
	@Override
	public final void onPullDownToRefresh() {
		fragment.refresh();
	}

	// Loads more items without clearing the current ones
	@Override
	public final void onPullUpToRefresh() {
		// reloading is cleared so that setItems appends instead of clearing.
		if (!fragment.loading) {
			fragment.reloading = false;
			fragment.loading = true;
			fragment.loader.doPost();
		}
	}

}

/*
 * Delayed runnable that switches the fragment's list view into its refreshing state.
 */
package com.renrilin.sync.util.fragments.base;

final class ListRefreshStarter implements Runnable {
	private ListRefreshFragment fragment;

	ListRefreshStarter(ListRefreshFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.refreshView.setRefreshing();
	}
}

/*
 * Delayed runnable that puts the fragment's scroll view into its refreshing state.
 */
package com.renrilin.sync.util.fragments.base;

final class ScrollRefreshStarter implements Runnable {
	private ScrollRefreshFragment fragment;

	ScrollRefreshStarter(ScrollRefreshFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.scrollView.setRefreshing();
	}
}

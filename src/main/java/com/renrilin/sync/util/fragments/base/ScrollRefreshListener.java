package com.renrilin.sync.util.fragments.base;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull listener that starts one load at a time; loading is cleared by ScrollLoadCallback.
 */
final class ScrollRefreshListener implements com.handmark.pulltorefresh.library.e {
	private ScrollRefreshFragment fragment;

	ScrollRefreshListener(ScrollRefreshFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void a(PullToRefreshBase refreshView) {
		if (!fragment.loading) {
			fragment.loading = true;
			fragment.loader.doPost();
		}
	}

}

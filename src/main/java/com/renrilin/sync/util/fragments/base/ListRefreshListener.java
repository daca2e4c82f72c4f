package com.renrilin.sync.util.fragments.base;

/**
 * Pull listener: a pull from the start reloads the list, a pull from the end appends the next
 * page.
 */
final class ListRefreshListener implements com.handmark.pulltorefresh.library.f {

	private ListRefreshFragment fragment;

	ListRefreshListener(ListRefreshFragment fragment) {
		this.fragment = fragment;
	}

	// Reloads the list from the start
	@Override
	public final void a() {
		fragment.refresh();
	}

	// Loads more items without clearing the current ones
	@Override
	public final void b() {
		// reloading is cleared so that setItems appends instead of clearing.
		if (!fragment.loading) {
			fragment.reloading = false;
			fragment.loading = true;
			fragment.loader.doPost();
		}
	}

}

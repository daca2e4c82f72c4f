/*
 * Opens MainFragment's drawer from the start edge on click, and MainFragment supplies it through
 * getDefaultClickListener; a click while the drawer is already open does nothing, so it never
 * closes it.
 */
package com.renrilin.sync.util.fragments.impl;

import android.view.View;

final class DrawerToggleListener implements View.OnClickListener {
	
	private MainFragment mainFragment;

	DrawerToggleListener(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override
	public final void onClick(View v) {
		if (!mainFragment.drawerLayout.isDrawerOpen(android.support.v4.view.GravityCompat.START)) {
			mainFragment.drawerLayout.openDrawer(android.support.v4.view.GravityCompat.START);
		}
	}
}

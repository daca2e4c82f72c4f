/*
 * Selects Wi-Fi sync: marks the Wi-Fi toggle selected and the standard toggle not selected, and
 * stores sync mode 0.
 */
package com.renrilin.sync.util.fragments.impl;

import android.view.View;

import com.renrilin.sync.util.utils.SyncPreferences;

final class WifiToggleClickListener implements View.OnClickListener {
	private SyncSettingFragment fragment;

	WifiToggleClickListener(SyncSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Always true here, which gives the Wi-Fi selection.
		boolean wifiSync = 0 == 0;
		this.fragment.wifiToggle.setSelected(wifiSync);
		this.fragment.standardToggle.setSelected(!wifiSync);
		SyncPreferences.getInstance();
		SyncPreferences.getSyncMode().setValue(Integer.valueOf(0));
	}
}

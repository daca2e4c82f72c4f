/*
 * Sync settings screen with two exclusive toggles backed by the stored sync mode. Mode 0 selects
 * the Wi-Fi toggle, and any other value selects the standard one. onCreateView finds the two
 * toggles. onActivityCreated, which runs after it, attaches click listeners that write 0 or 1 to
 * the preference and shows the stored mode.
 */
package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrilin.sync.util.fragments.base.BaseFragment;
import com.renrilin.sync.util.utils.SyncPreferences;

public class SyncSettingFragment extends BaseFragment {
	private View view;
	ImageView wifiToggle;
	ImageView standardToggle;

	@Override
	protected final int getLeftButtonIcon() {
		return com.renrilin.sync.util.R.drawable.back;
	}

	@Override
	protected final int getLeftTextRes() {
		return com.renrilin.sync.util.R.string.menu_sync_setting;
	}

	@Override
	protected final int getTitleButtonTextColor() {
		// Colour for the title bar's button text, read from the theme colour resource.
		return this.getResources().getColor(com.renrilin.sync.util.R.color.theme_color_3);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.view = inflater.inflate(com.renrilin.sync.util.R.layout.fragment_sync, null);
		this.initTitleBar(this.view);
		this.wifiToggle = (ImageView) this.view.findViewById(com.renrilin.sync.util.R.id.wifi_toggle);
		this.standardToggle = (ImageView) this.view.findViewById(com.renrilin.sync.util.R.id.standard_toggle);
		return this.view;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Wired here rather than in onCreateView, and the fields must already be set. Each
		// listener keeps the two selections opposite.
		this.wifiToggle.setOnClickListener(new WifiToggleClickListener(this));
		this.standardToggle.setOnClickListener(new StandardToggleClickListener(this));
		SyncPreferences.getInstance();
		// The stored value is read as an Integer. For example, 0 selects Wi-Fi, and 1 or any other
		// value selects standard.
		boolean wifiSync = ((Integer) SyncPreferences.getSyncMode().getValue()).intValue() == 0;
		this.wifiToggle.setSelected(wifiSync);
		this.standardToggle.setSelected(!wifiSync);
	}
}

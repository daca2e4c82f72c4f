/*
 * Static devices screen that loads no data. It inflates its layout and sets up the title bar with
 * a back icon, the devices label and a theme colour for the title buttons.
 */
package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.BaseFragment;

public class DeviceFragment extends BaseFragment {
	@Override
	protected final int getLeftButtonIcon() {
		return R.drawable.back;
	}

	@Override
	protected final int getLeftTextRes() {
		return R.string.menu_devices;
	}

	@Override
	protected final int getTitleButtonTextColor() {
		// Returns a resolved colour value, not a resource id, unlike the icon and text overrides.
		return getResources().getColor(R.color.theme_color_3);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device, null);

		initTitleBar(view);

		return view;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}

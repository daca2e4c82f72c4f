package com.renrilin.sync.util.fragments.impl.adapter;

import android.widget.BaseAdapter;

import com.renrilin.sync.util.fragments.base.BaseFragment;

/**
 * Base of the app's list adapters; it knows the screen that shows the list.
 */
public abstract class BaseListAdapter extends BaseAdapter {
	private BaseFragment fragment;

	public final void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}

	public final void setOwner(BaseFragment fragment) {
		// setOwner does exactly what setFragment does.
		setFragment(fragment);
	}
}

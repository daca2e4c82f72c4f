/*
 * Click listener that finishes the activity hosting the given BaseFragment; BaseFragment hands it
 * out as the default back action for the left side of the title bar.
 */
package com.renrilin.sync.util.fragments.base;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	private BaseFragment fragment;

	BackClickListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.getFragmentActivity().finish();
	}

}

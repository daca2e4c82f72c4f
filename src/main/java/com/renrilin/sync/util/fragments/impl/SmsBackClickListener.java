package com.renrilin.sync.util.fragments.impl;

import android.view.View;

/**
 * Title back button of the deleted-SMS screen. It leaves search mode if active; otherwise it
 * finishes the host activity.
 */
final class SmsBackClickListener implements View.OnClickListener {

	private RetriveSmsFragment fragment;

	SmsBackClickListener(RetriveSmsFragment f) {
		fragment = f;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.canGoBack()) {
			fragment.getFragmentActivity().finish();
		}
	}
}

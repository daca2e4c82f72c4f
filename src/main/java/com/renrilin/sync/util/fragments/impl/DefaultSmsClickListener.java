/*
 * Click handler for the SMS screen. On API 19 and later, if this app is currently the default SMS
 * app, it shows the SMS app dialog and records that flag on the fragment. In every other case it
 * finishes the activity.
 */
package com.renrilin.sync.util.fragments.impl;

import android.os.Build;
import android.provider.Telephony;
import android.view.View;

final class DefaultSmsClickListener implements View.OnClickListener {
	private SmsModuleFragment fragment;

	DefaultSmsClickListener(SmsModuleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		if (Build.VERSION.SDK_INT >= 19
				&& fragment.getActivity().getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(fragment.getActivity()))) {
			this.fragment.showSmsAppDialog();
			this.fragment.setDefaultSmsApp(true);
		} else {
			this.fragment.getActivity().finish();
		}
	}
}

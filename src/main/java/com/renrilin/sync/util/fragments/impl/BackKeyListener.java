/*
 * Consumes the Back key on a dialog: onKey returns true only for KEYCODE_BACK, so Back never
 * reaches the dialog. The fragment argument is ignored.
 */
package com.renrilin.sync.util.fragments.impl;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	BackKeyListener(SmsModuleFragment fragment) {
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}

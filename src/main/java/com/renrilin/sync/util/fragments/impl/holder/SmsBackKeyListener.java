/*
 * Returns true for back-key events only, so a dialog using it treats back as handled and stays
 * open; every other key is passed on.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 屏蔽后退键。
 */
final class SmsBackKeyListener implements DialogInterface.OnKeyListener {
	SmsBackKeyListener(RetriveSmsHolder retriveSmsHolder) {}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}

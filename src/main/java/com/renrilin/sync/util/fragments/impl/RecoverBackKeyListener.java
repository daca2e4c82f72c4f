/*
 * Consumes the back key for the recover progress dialog by reporting it handled; every other key
 * is left to the dialog.
 */
package com.renrilin.sync.util.fragments.impl;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class RecoverBackKeyListener implements DialogInterface.OnKeyListener {
    RecoverBackKeyListener(ContactRecoverFragment owner) {
    }

    @Override
    public final boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}

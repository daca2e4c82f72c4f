/*
 * A dialog key listener that consumes the back key, so a dialog using it is not closed by back;
 * every other key is left unconsumed.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ContactBackKeyListener implements DialogInterface.OnKeyListener {
   ContactBackKeyListener(ContactMergeHolder holder) {
   }

   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      // consume the back key while merging
      return keyCode == KeyEvent.KEYCODE_BACK;
   }
}

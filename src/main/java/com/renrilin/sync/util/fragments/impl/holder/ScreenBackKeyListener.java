/*
 * A dialog key listener for the SMS panel that consumes the back key, so back does not close the
 * dialog; other keys are left unconsumed.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ScreenBackKeyListener implements android.content.DialogInterface.OnKeyListener {
   ScreenBackKeyListener(SmsArrangementPanel panel) {
   }

   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      // consume the back key
      return keyCode == KeyEvent.KEYCODE_BACK;
   }
}

/*
 * Posted by the merge callback's cancel to close the holder's current dialog on the handler's
 * thread.
 */
package com.renrilin.sync.util.fragments.impl.holder;

final class DismissProgressRunnable implements Runnable {
   private ContactOperationCallback callback;

   DismissProgressRunnable(ContactOperationCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      this.callback.outer.dismissDialog();
   }
}

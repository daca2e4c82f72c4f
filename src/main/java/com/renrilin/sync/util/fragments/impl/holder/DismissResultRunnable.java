/*
 * Posted by the merge callback's onResult to close the holder's current dialog on the handler's
 * thread.
 */
package com.renrilin.sync.util.fragments.impl.holder;

final class DismissResultRunnable implements Runnable {
   private ContactOperationCallback callback;

   DismissResultRunnable(ContactOperationCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      this.callback.outer.dismissDialog();
   }
}

/*
 * Receives the outcome of a contact merge. onResult shows a success or failure toast, and cancel
 * marks the run cancelled; both post a dismissal of the holder's dialog to the holder's handler.
 * Progress and total reports are ignored.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.module.contact.ContactResultCallback;
import com.renrilin.sync.util.utils.SyncToggle;

final class ContactOperationCallback implements ContactResultCallback {
   /**
    * Set by cancel and never cleared.
    */
   private boolean cancelled;
   final ContactMergeHolder outer;

   ContactOperationCallback(ContactMergeHolder holder) {
      this.outer = holder;
   }

   @Override
   public final void onProgress(int progress) {
   }

   @Override
   public final void setTotal(int total) {
   }

   @Override
   public final void onResult(boolean success) {
      int messageRes;
      if(success) {
         messageRes = R.string.option_success;
      } else {
         messageRes = R.string.option_failed;
      }

      SyncToggle.showToastResource(messageRes);
      this.outer.handler.post(new DismissResultRunnable(this));
   }

   @Override
   public final boolean isCancelled() {
      return this.cancelled;
   }

   @Override
   public final void cancel() {
      this.cancelled = true;
      this.outer.handler.post(new DismissProgressRunnable(this));
   }
}

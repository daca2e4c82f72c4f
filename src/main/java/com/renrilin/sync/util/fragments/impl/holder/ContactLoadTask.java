/*
 * Loads duplicate contact groups with ContactSyncHelper.buildDuplicateGroups off the UI thread.
 * Back on the UI thread it stores them in the holder and, unless the holder is finished, ends the
 * pull refresh, updates the counts and disables further pulling.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.os.AsyncTask;

import com.renrilin.sync.util.module.contact.ContactSyncHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.util.List;

final class ContactLoadTask extends AsyncTask {
   private ContactMergeHolder outer;

   private ContactLoadTask(ContactMergeHolder holder) {
      this.outer = holder;
   }

   /**
    * The byte argument is ignored; the pull listener creates tasks through this constructor.
    */
   ContactLoadTask(ContactMergeHolder holder, byte unused) {
      this(holder);
   }

   @Override
   protected final Object doInBackground(Object ... params) {
      return ContactSyncHelper.buildDuplicateGroups();
   }

   @Override
   protected final void onPostExecute(Object result) {
      // The groups reach the adapter here, on the UI thread, just before it is notified.
      this.outer.allGroups = (List)result;
      if(!this.outer.finished) {
         this.outer.pullRefreshList.onRefreshComplete();
         this.outer.updateCounts();
         this.outer.pullRefreshList.setMode(Mode.DISABLED);
         super.onPostExecute(result);
      }

   }
}

/*
 * Deletes SMS threads in the background and then updates the panel. selectionMode decides what is
 * deleted: 1 means the selected items and 2 means every item. Afterwards, unless the panel is
 * finished, it closes the dialog, removes the deleted entries from the list and refreshes the
 * counters and adapter. It then restarts sync through SyncManager.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.os.AsyncTask;

import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.module.sms.model.SyncInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class SmsActionTask extends AsyncTask {
   private SmsArrangementPanel outer;
   
   public SmsActionTask(SmsArrangementPanel panel) {
      this.outer = panel;
   }

   @Override
   protected final Object doInBackground(Object ... params) {
      // selectionMode is read again in onPostExecute, so it must not change while the task runs;
      // any other value deletes nothing.
      if(this.outer.selectionMode == 1) {
         this.outer.deleteItems(this.outer.selectedItems);
      } else if(this.outer.selectionMode == 2) {
         this.outer.deleteItems(this.outer.items);
      }

      return null;
   }

   @Override
   protected final void onCancelled() {
      // finished being true skips all UI work, both on cancel and on completion.
      if(!this.outer.finished) {
         this.outer.dismissDialog();
      }

   }

   @Override
   protected final void onPostExecute(Object result) {
      if(!this.outer.finished) {
         this.outer.dismissDialog();
         SmsArrangementPanel panel;
         if(this.outer.selectionMode == 1) {
            panel = this.outer;
            // Each selected item is removed once from items by equality; for example, 3 of 10
            // selected leaves 7, shown as "（7）".
            ArrayList removed = new ArrayList(panel.selectedItems);
            if(panel.items != null) {
               Iterator iterator = removed.iterator();

               while(iterator.hasNext()) {
                  SyncInfo info = (SyncInfo)iterator.next();
                  panel.items.remove(info);
               }
            }

            // The selected counter drops to zero because the selection is cleared below.
            String count = "0";
            if(panel.selectedNumView != null && count != null) {
               panel.selectedNumView.setText(SmsArrangementPanel.formatCount(count));
            }

            if(this.outer.items != null) {
               count = (new StringBuilder(String.valueOf(this.outer.items.size()))).toString();
               if(panel.allNumView != null && count != null) {
                  panel.allNumView.setText(SmsArrangementPanel.formatCount(count));
               }
            }

            if(panel.selectedItems != null) {
               panel.selectedItems.clear();
            }
         } else if(this.outer.selectionMode == 2) {
            panel = this.outer;
            if(panel.items != null) {
               panel.items.clear();
            }

            // The counters for the emptied list are left to the panel's updateCounts.
            this.outer.updateCounts();
         }

         this.outer.adapter.notifyDataSetChanged();
         // Sync restarts only after the list has been updated, and only when finished is false.
         SyncManager.getInstance().startSync();
      }

   }
}

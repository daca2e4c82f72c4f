package com.renrilin.sync.util.fragments.impl.holder;

import android.os.AsyncTask;
import android.widget.TextView;

import com.renrilin.sync.util.module.sms.SmsHelper;

import java.util.List;

/**
 * Loads SMS threads off the UI thread into the panel's items, then refreshes counters and the
 * list.
 */
final class SmsLoadTask extends AsyncTask {
   private SmsArrangementPanel outer;

   private SmsLoadTask(SmsArrangementPanel panel) {
      this.outer = panel;
   }

   SmsLoadTask(SmsArrangementPanel panel, byte unused) {
      this(panel);
   }

   @Override
   protected final Object doInBackground(Object ... params) {
      return SmsHelper.getInstance(this.outer.context).getSmsThreads();
   }

   @Override
   protected final void onPostExecute(Object result) {
      // The threads reach the adapter here, on the UI thread, before it is notified below.
      this.outer.items = (List)result;
      if(!this.outer.finished) {
         this.outer.pullRefreshView.onRefreshComplete();
         // An empty or null result falls through to updateCounts instead of showing a count.
         if(this.outer.items != null && this.outer.items.size() > 0) {
            if(this.outer.allNumView != null) {
               TextView allNumView = this.outer.allNumView;
               allNumView.setText(SmsArrangementPanel.formatCount((new StringBuilder(String.valueOf(this.outer.items.size()))).toString()));
            }
         } else {
            this.outer.updateCounts();
         }

         // A reload drops any previous selection; flags stay on the new SyncInfo objects and
         // rebinding re-adds ready ones.
         if(this.outer.selectedItems != null) {
            this.outer.selectedItems.clear();
         }

         this.outer.adapter.notifyDataSetChanged();
         super.onPostExecute(result);
      }

   }
}

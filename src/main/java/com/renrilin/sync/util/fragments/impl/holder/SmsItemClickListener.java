/*
 * Flips the ready flag of the tapped SMS thread and redraws the list. The header shifts positions
 * by one, so position 1 is items index 0. Rebinding then adds the item to the panel's selection or
 * drops it.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;
import android.widget.AdapterView;

import com.renrilin.sync.util.module.sms.model.SyncInfo;

final class SmsItemClickListener implements AdapterView.OnItemClickListener {
   private SmsArrangementPanel outer;

   SmsItemClickListener(SmsArrangementPanel panel) {
      this.outer = panel;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      // position 0 is the list header
      if(this.outer.items != null && this.outer.items.size() >= position && position > 0) {
         ((SyncInfo)this.outer.items.get(position - 1)).setReady(((SyncInfo)this.outer.items.get(position - 1)).isReady() ^ true);
         this.outer.adapter.notifyDataSetChanged();
      }

   }
}

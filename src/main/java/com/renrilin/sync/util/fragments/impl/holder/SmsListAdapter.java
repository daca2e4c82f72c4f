/*
 * Adapts the panel's items list to the SMS list. It inflates a row for each new view and reuses
 * recycled rows through the SmsItemViewHolder stored as the view's tag. getCount reads items live,
 * so a null list shows as empty.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.ItemBinder;
import com.renrilin.sync.util.fragments.impl.adapter.BaseListAdapter;
import com.renrilin.sync.util.module.sms.model.SyncInfo;

public final class SmsListAdapter extends BaseListAdapter {
   private LayoutInflater inflater;
   private SmsArrangementPanel outer;
   
   public SmsListAdapter(SmsArrangementPanel panel, Context context) {
      this.outer = panel;
      this.inflater = LayoutInflater.from(context);
   }

   @Override
   public final int getCount() {
      return this.outer.items == null?0:this.outer.items.size();
   }

   @Override
   public final Object getItem(int position) {
      // Returns null only for an empty list; otherwise position must be within items.
      return this.getCount() > 0?this.outer.items.get(position):null;
   }

   @Override
   public final long getItemId(int position) {
      // Ids are positions, so they shift whenever items change.
      return position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      SyncInfo item = (SyncInfo)this.outer.items.get(position);
      ItemBinder holder;
      if(convertView == null) {
         convertView = this.inflater.inflate(R.layout.item_retrive_delete_contacts, parent, false);
         SmsItemViewHolder newHolder = new SmsItemViewHolder(this.outer, convertView);
         convertView.setTag(newHolder);
         holder = newHolder;
      } else {
         // Recycled rows carry the holder set as their tag when they were inflated.
         holder = (ItemBinder)convertView.getTag();
      }

      holder.bind(item);
      return convertView;
   }
}

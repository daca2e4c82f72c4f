/*
 * Binds one SMS thread row: the date, message count, contact name or raw name, address and a ready
 * marker. Binding also keeps the panel's selection in step with each item's ready flag, adding
 * ready items and removing the rest. It then refreshes the selected counter, so selection changes
 * become visible once the adapter redraws.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.ItemBinder;
import com.renrilin.sync.util.module.sms.SmsHelper;
import com.renrilin.sync.util.module.sms.model.SyncInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class SmsItemViewHolder implements ItemBinder {
   private SmsArrangementPanel outer;
   private TextView timeView;
   private TextView countView;
   private TextView nameView;
   private TextView phoneView;
   private ImageView iconView;
   
   public SmsItemViewHolder(SmsArrangementPanel panel, View itemView) {
      this.outer = panel;
      this.timeView = (TextView)itemView.findViewById(R.id.timeTv);
      this.countView = (TextView)itemView.findViewById(R.id.countTv);
      this.nameView = (TextView)itemView.findViewById(R.id.nameTv);
      this.phoneView = (TextView)itemView.findViewById(R.id.phoneTv);
      // The view is looked up but not kept; the row's ready state is shown through iconView.
      itemView.findViewById(R.id.nameCb);
      this.iconView = (ImageView)itemView.findViewById(R.id.nameCb_iv);
   }

   @Override
   public final void bind(Object data) {
      SyncInfo info = (SyncInfo)data;
      // The returned instance is discarded; the contact lookup below is keyed by the thread's name
      // field, not its address.
      SmsHelper.getInstance(this.outer.context);
      String contactName = SmsHelper.getContactNameByPhone(info.getName());
      TextView time = this.timeView;
      long sentTime = info.getSentTime();
      // The sent time is in milliseconds and is rendered with a year/month/day pattern.
      time.setText((new SimpleDateFormat("yyyy/MM/dd")).format(new Date(sentTime)));
      TextView count = this.countView;
      count.setText(SmsArrangementPanel.formatCount((new StringBuilder(String.valueOf(info.getCount()))).toString()));
      TextView name = this.nameView;
      String displayName;
      // An empty lookup result falls back to the thread's own name; contactName must not be null.
      if(contactName.isEmpty()) {
         displayName = info.getName();
      } else {
         displayName = contactName;
      }

      name.setText(displayName);
      this.phoneView.setText(info.getAddress());
      if(info.isReady()) {
         // A color resource is set as the image to mark the row as ready.
         this.iconView.setImageResource(R.color.icon_green);
         // The contains check keeps each item in the selection at most once.
         if(this.outer.selectedItems != null && !this.outer.selectedItems.contains(info)) {
            this.outer.selectedItems.add(info);
         }
      } else {
         this.iconView.setImageResource(R.color.theme_color_4);
         if(this.outer.selectedItems != null && this.outer.selectedItems.size() > 0 && this.outer.selectedItems.contains(info)) {
            this.outer.selectedItems.remove(info);
         }
      }

      // selectedNumView must be set; for example, 2 selected items show "（2）".
      if(this.outer.selectedItems != null) {
         TextView selectedNum = this.outer.selectedNumView;
         selectedNum.setText(SmsArrangementPanel.formatCount((new StringBuilder(String.valueOf(this.outer.selectedItems.size()))).toString()));
      }
   }
}

/*
 * Toggles the checked flag of the first contact in the tapped duplicate group, then redraws the
 * list; only that first entry's flag changes. The header shifts positions by one, so position 3
 * maps to allGroups index 2, and taps made while allGroups is null are ignored.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;
import android.widget.AdapterView;

import com.renrilin.sync.util.module.contact.DuplicateContact;

import java.util.List;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
   private ContactMergeHolder outer;

   ContactItemClickListener(ContactMergeHolder holder) {
      this.outer = holder;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      // position 0 is the list header
      if(this.outer.allGroups != null && this.outer.allGroups.size() >= position && position > 0) {
         ((DuplicateContact)((List)this.outer.allGroups.get(position - 1)).get(0)).checked = ((DuplicateContact)((List)this.outer.allGroups.get(position - 1)).get(0)).checked ^ true;
         this.outer.adapter.notifyDataSetChanged();
      }

   }
}

/*
 * Holds the name, phone, email and divider views of one inflated contact detail row.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;
import android.widget.TextView;

final class ContactDetailViewHolder {
   TextView nameView;
   TextView phoneView;
   TextView emailView;
   View dividerView;
   
   ContactDetailViewHolder(ContactMergeHolder holder) {
   }
}

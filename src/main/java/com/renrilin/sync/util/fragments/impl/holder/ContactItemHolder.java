/*
 * Fills one row of the deleted-contacts list from a DeleteContact and keeps the holder's
 * selectedIds in step with that contact's check flag. It then shows the size of selectedIds as the
 * selected count.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.ItemBinder;
import com.renrilin.sync.util.pojo.DeleteContact;

public final class ContactItemHolder
  implements ItemBinder
{
  final RetriveContactsHolder holder;
  private TextView nameText;
  private TextView phoneText;
  private ImageView checkIcon;
  private View itemView;

  public ContactItemHolder(RetriveContactsHolder holder, View itemView)
  {
    this.holder = holder;
    this.nameText = ((TextView)itemView.findViewById(R.id.nameTv));
    this.phoneText = ((TextView)itemView.findViewById(R.id.phoneTv));
    itemView.findViewById(R.id.nameCb);
    this.checkIcon = ((ImageView)itemView.findViewById(R.id.nameCb_iv));
    this.itemView = itemView;
  }

  public final void bind(Object item)
  {
    DeleteContact contact = (DeleteContact)item;
    // A fresh listener is attached on each bind, so a tap always toggles the contact bound to this
    // row most recently.
    this.itemView.setOnClickListener(new ContactCheckClickListener(this, contact));
    this.nameText.setText(contact.getName());
    String str = "";
    if ((contact.getArea() != null) && (!contact.getArea().equals("")))
      str = RetriveContactsHolder.wrapInParens(contact.getArea());
    // When an area is present it follows the number in full-width parentheses, so "123" with area
    // "X" gives "123（X）".
    this.phoneText.setText(contact.getNumber() + str);
    if (contact.isCheck())
    {
      this.checkIcon.setImageResource(R.color.blue);
      // The contains check stops an id from being added twice when the same contact is bound
      // again.
      if ((this.holder.selectedIds != null) && (!this.holder.selectedIds.contains(Integer.valueOf(contact.getId()))))
        this.holder.selectedIds.add(Integer.valueOf(contact.getId()));
    }
    else
    {
      this.checkIcon.setImageResource(R.color.theme_color_4);
      // Integer.valueOf makes this List.remove(Object), which removes the id itself rather than
      // the element at that index.
      if ((this.holder.selectedIds != null) && (this.holder.selectedIds.size() > 0) && (this.holder.selectedIds.contains(Integer.valueOf(contact.getId()))))
        this.holder.selectedIds.remove(Integer.valueOf(contact.getId()));
    }
    if (this.holder.selectedIds != null)
      this.holder.setSelectedCount(String.valueOf(this.holder.selectedIds.size()));
  }
}

package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.ItemBinder;
import com.renrilin.sync.util.pojo.DeleteContact;

/**
 * Binds one deleted contact. On each bind, selectedIds is synced to the contact's check state and
 * the selected count is refreshed.
 */
public final class ContactItemHolder
  implements ItemBinder
{
  final RetriveContactsHolder holder;
  private TextView nameText;
  private TextView phoneText;
  private ImageView checkIcon;
  private View itemView;

  public ContactItemHolder(RetriveContactsHolder paramRetriveContactsHolder, View paramView)
  {
    this.holder = paramRetriveContactsHolder;
    this.nameText = ((TextView)paramView.findViewById(R.id.nameTv));
    this.phoneText = ((TextView)paramView.findViewById(R.id.phoneTv));
    paramView.findViewById(R.id.nameCb);
    this.checkIcon = ((ImageView)paramView.findViewById(R.id.nameCb_iv));
    this.itemView = paramView;
  }

  public final void bind(Object paramObject)
  {
    DeleteContact localDeleteContact = (DeleteContact)paramObject;
    this.itemView.setOnClickListener(new ContactCheckClickListener(this, localDeleteContact));
    this.nameText.setText(localDeleteContact.getName());
    String str = "";
    // An area that is null or empty adds nothing. Otherwise it is appended after the number, e.g.
    // "123（Area）".
    if ((localDeleteContact.getArea() != null) && (!localDeleteContact.getArea().equals("")))
      str = RetriveContactsHolder.wrapInParens(localDeleteContact.getArea());
    this.phoneText.setText(localDeleteContact.getNumber() + str);
    if (localDeleteContact.isCheck())
    {
      this.checkIcon.setImageResource(R.color.blue);
      // The contains check keeps each id in the list only once across rebinds.
      if ((this.holder.selectedIds != null) && (!this.holder.selectedIds.contains(Integer.valueOf(localDeleteContact.getId()))))
        this.holder.selectedIds.add(Integer.valueOf(localDeleteContact.getId()));
    }
    else
    {
      this.checkIcon.setImageResource(R.color.theme_color_4);
      if ((this.holder.selectedIds != null) && (this.holder.selectedIds.size() > 0) && (this.holder.selectedIds.contains(Integer.valueOf(localDeleteContact.getId()))))
        this.holder.selectedIds.remove(Integer.valueOf(localDeleteContact.getId()));
    }
    // The count only covers rows that have been bound. Checked contacts that were never scrolled
    // into view are not counted.
    if (this.holder.selectedIds != null)
      this.holder.setSelectedCount(String.valueOf(this.holder.selectedIds.size()));
  }
}

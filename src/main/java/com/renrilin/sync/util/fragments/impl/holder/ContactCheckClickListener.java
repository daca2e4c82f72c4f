/*
 * Flips one contact's check flag when its row is tapped, then notifies the holder's list adapter
 * so the rows are drawn again with the new state.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;

import com.renrilin.sync.util.pojo.DeleteContact;

final class ContactCheckClickListener
  implements View.OnClickListener
{
  private ContactItemHolder owner;
  private final DeleteContact contact;

  ContactCheckClickListener(ContactItemHolder owner, DeleteContact contact)
  {
    this.owner = owner;
    this.contact = contact;
  }

  public final void onClick(View view)
  {
    this.contact.setCheck(!this.contact.isCheck());
    this.owner.holder.adapter.notifyDataSetChanged();
  }
}

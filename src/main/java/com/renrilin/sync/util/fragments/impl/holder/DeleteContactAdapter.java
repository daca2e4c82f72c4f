/*
 * Shows a list of strings with one inflated text row per entry; RetriveContactsHolder fills it
 * with group labels such as month headings or blanks. setItems swaps the whole list and refreshes
 * the view.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrilin.sync.util.R;

import java.util.List;

public final class DeleteContactAdapter extends BaseAdapter
{
  /**
   * This may be null, because clearAdapterData passes null; getCount then reports 0.
   */
  private List items;
  private LayoutInflater inflater;

  public DeleteContactAdapter(RetriveContactsHolder holder, Context context)
  {
    this.inflater = LayoutInflater.from(context);
  }

  public final void setItems(List items)
  {
    this.items = items;
    notifyDataSetChanged();
  }

  public final int getCount()
  {
    int i = 0;
    if ((this.items != null) && (this.items.size() > 0))
      i = this.items.size();
    return i;
  }

  public final Object getItem(int position)
  {
    return null;
  }

  public final long getItemId(int position)
  {
    return 0L;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ContactViewHolder viewHolder;
    // A row view is inflated and its holder stored as the tag only when none is passed in;
    // otherwise the holder in the tag is reused.
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.item_retrive_delete_contacts_left, null);
      viewHolder = new ContactViewHolder(this);
      viewHolder.contentText = ((TextView)convertView.findViewById(R.id.contentTv));
      convertView.setTag(viewHolder);
    }
    else
    {
      viewHolder = (ContactViewHolder)convertView.getTag();
    }
    // Entries must be Strings, because the cast fails for any other type.
    String str = (String)this.items.get(position);
    if (str == null)
      str = "";
    viewHolder.contentText.setText(str);
    return convertView;
  }
}

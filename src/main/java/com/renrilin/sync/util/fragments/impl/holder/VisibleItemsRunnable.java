package com.renrilin.sync.util.fragments.impl.holder;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the visible contacts and feeds them to updateGroups.
 */
final class VisibleItemsRunnable
  implements Runnable
{
  private ListScrollListener scrollListener;
  private final List items;
  private final ListView listView;

  VisibleItemsRunnable(ListScrollListener scrollListener, List items, ListView listView)
  {
    this.scrollListener = scrollListener;
    this.items = items;
    this.listView = listView;
  }

  public final void run()
  {
    ArrayList visibleContacts = new ArrayList();
    if ((this.items != null) && (this.items.size() > 0))
    {
      // List positions start one after the item indices (position 0 is the header); the footer
      // after the last item has none. For example, positions 0..9 visible give items 0..8.
      int i = Math.max(this.listView.getFirstVisiblePosition() - 1, 0);
      int end = Math.min(this.listView.getLastVisiblePosition(), this.items.size());
      while (i < end)
      {
        visibleContacts.add(this.items.get(i));
        i++;
      }
    }
    this.scrollListener.holder.updateGroups(visibleContacts);
  }
}

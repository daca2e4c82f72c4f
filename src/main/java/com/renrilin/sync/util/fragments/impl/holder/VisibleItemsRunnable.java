package com.renrilin.sync.util.fragments.impl.holder;

import android.widget.ListView;

import com.renrilin.sync.util.pojo.DeleteContact;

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

  VisibleItemsRunnable(ListScrollListener paramListScrollListener, List paramList, ListView paramListView)
  {
    this.scrollListener = paramListScrollListener;
    this.items = paramList;
    this.listView = paramListView;
  }

  public final void run()
  {
    ArrayList localArrayList = new ArrayList();
    if ((this.items != null) && (this.items.size() > 0))
    {
      int i = this.listView.getFirstVisiblePosition();
      // Together with the exclusive bound this skips the last two visible rows. For example, rows
      // 0..9 visible gives items 0..7.
      int j = this.listView.getLastVisiblePosition() - 1;
      while (i < j)
      {
        localArrayList.add((DeleteContact)this.items.get(i));
        i++;
      }
    }
    this.scrollListener.holder.updateGroups(localArrayList);
  }
}

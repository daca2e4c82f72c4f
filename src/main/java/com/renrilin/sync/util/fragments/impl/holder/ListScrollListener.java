/*
 * Posts a VisibleItemsRunnable on each scroll callback, and that runnable rebuilds the group
 * labels from the items currently visible. Changes of scroll state are ignored.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.os.Handler;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

final class ListScrollListener
  implements AbsListView.OnScrollListener
{
  RetriveContactsHolder holder;
  private final List items;
  private final ListView listView;

  ListScrollListener(RetriveContactsHolder holder, List items, ListView listView)
  {
    this.holder = holder;
    this.items = items;
    this.listView = listView;
  }

  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // A Handler on the calling thread's looper runs the update after this callback returns, and
    // each call makes a new Handler.
    new Handler().post(new VisibleItemsRunnable(this, this.items, this.listView));
  }

  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
  }
}

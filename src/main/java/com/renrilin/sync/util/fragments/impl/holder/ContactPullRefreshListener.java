/*
 * On each pull, it sets the header's last-updated label to the current time and starts a new
 * ContactLoadTask to reload the duplicate groups.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class ContactPullRefreshListener implements PullToRefreshBase.OnRefreshListener {
   private ContactMergeHolder outer;

   ContactPullRefreshListener(ContactMergeHolder holder) {
      this.outer = holder;
   }

   @Override
   public final void onRefresh(PullToRefreshBase refreshView) {
      // DateUtils formats the current time with the flags passed here.
      String label = DateUtils.formatDateTime(this.outer.context, System.currentTimeMillis(), 524305);
      refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
      (new ContactLoadTask(this.outer, (byte)0)).execute(new Void[0]);
   }
}

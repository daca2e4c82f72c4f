/*
 * Each pull sets the header's last-updated label to the current time and starts a new SmsLoadTask
 * to reload SMS threads into the panel.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class SmsPullRefreshListener implements PullToRefreshBase.OnRefreshListener {
   private SmsArrangementPanel outer;

   SmsPullRefreshListener(SmsArrangementPanel panel) {
      this.outer = panel;
   }

   @Override
   public final void onRefresh(PullToRefreshBase refreshView) {
      // DateUtils formats the current time with the flags passed here.
      String label = DateUtils.formatDateTime(this.outer.context, System.currentTimeMillis(), 524305);
      refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
      (new SmsLoadTask(this.outer, (byte)0)).execute(new Void[0]);
   }
}

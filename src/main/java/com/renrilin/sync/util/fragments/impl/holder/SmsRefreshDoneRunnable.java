package com.renrilin.sync.util.fragments.impl.holder;

/**
 * Posted after setup to call setRefreshing() on the SMS pull-to-refresh view.
 */
final class SmsRefreshDoneRunnable implements Runnable {
   private SmsArrangementPanel outer;

   SmsRefreshDoneRunnable(SmsArrangementPanel panel) {
      this.outer = panel;
   }

   @Override
   public final void run() {
      this.outer.pullRefreshView.setRefreshing();
   }
}

package com.renrilin.sync.util.fragments.impl.holder;

/**
 * Posted 200 ms after setup to call setRefreshing() on the pull-to-refresh list.
 */
final class ContactRefreshDoneRunnable implements Runnable {
   private ContactMergeHolder outer;

   ContactRefreshDoneRunnable(ContactMergeHolder holder) {
      this.outer = holder;
   }

   @Override
   public final void run() {
      this.outer.pullRefreshList.setRefreshing();
   }
}

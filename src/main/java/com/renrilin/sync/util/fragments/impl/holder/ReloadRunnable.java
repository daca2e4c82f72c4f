package com.renrilin.sync.util.fragments.impl.holder;

/**
 * Posted to end a reload: stops the row's progress animation, then updates the progress visibility
 * with true.
 */
final class ReloadRunnable implements Runnable {
   private ModuleRowView outer;

   ReloadRunnable(ModuleRowView row) {
      this.outer = row;
   }

   @Override
   public final void run() {
      this.outer.stopProgressAnimation();
      this.outer.setProgressVisible(true);
   }
}

package com.renrilin.sync.util.fragments.impl.holder;

/**
 * Posted once a row's progress reaches 100: stops the row's progress animation, then shows the
 * toggle or cloud count in place of the progress.
 */
final class RowProgressDoneRunnable implements Runnable {
   private ModuleRowView outer;

   /**
    * Each posted task finishes one row. Running it again just repeats both steps.
    */
   RowProgressDoneRunnable(ModuleRowView row) {
      this.outer = row;
   }

   @Override
   public final void run() {
      this.outer.stopProgressAnimation();
      this.outer.setProgressVisible(true);
   }
}

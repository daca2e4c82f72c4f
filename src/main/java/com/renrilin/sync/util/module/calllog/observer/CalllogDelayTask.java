package com.renrilin.sync.util.module.calllog.observer;

/**
 * Merges a burst of change notifications into a single onCalllogChanged callback.
 */
final class CalllogDelayTask implements Runnable {
    private CalllogContentObserver mObserver;

    CalllogDelayTask(CalllogContentObserver observer) {
        this.mObserver = observer;
    }

    @Override
    public final void run() {
        try {
            // a change arriving while a delay is running is only flagged
            if (this.mObserver.onChangeDelay) {
                this.mObserver.changeWhileDelay = true;
                return;
            }
            this.mObserver.onChangeDelay = true;
            // The loop waits 500 ms at a time while new changes arrive during the wait. It stops
            // once changeTimesWhileDelay reaches 200, so a steady stream of changes cannot hold it
            // forever.
            do {
                this.mObserver.changeWhileDelay = false;
                Thread.sleep(500);
            } while (this.mObserver.changeWhileDelay && this.mObserver.changeTimesWhileDelay < 200);
            // The counter and the delay flag are reset before the callback runs, so a change that
            // arrives during the callback starts a new cycle.
            this.mObserver.changeTimesWhileDelay = 0;
            this.mObserver.onChangeDelay = false;
            if (this.mObserver.mCalllogCallback != null) {
                this.mObserver.mCalllogCallback.onCalllogChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

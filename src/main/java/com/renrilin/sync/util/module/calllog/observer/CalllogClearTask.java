/*
 * Clears the call-log observer's stored snapshot. If the shared static isRefreshing flag is not
 * set, it sets the flag, deletes every CalllogObserverInfo row and empties mLastVersionMap while
 * holding the database object's lock, then clears the flag.
 */
package com.renrilin.sync.util.module.calllog.observer;

final class CalllogClearTask implements Runnable {
    private CalllogContentObserver mObserver;

    CalllogClearTask(CalllogContentObserver observer) {
        this.mObserver = observer;
    }

    @Override
    public final void run() {
        if (!CalllogContentObserver.isRefreshing) {
            CalllogContentObserver.isRefreshing = true;
            synchronized (this.mObserver.finalCalllogInfoDB) {
                this.mObserver.finalCalllogInfoDB.deleteAll(CalllogObserverInfo.class);
                this.mObserver.mLastVersionMap.clear();
            }
            CalllogContentObserver.isRefreshing = false;
        }
    }
}

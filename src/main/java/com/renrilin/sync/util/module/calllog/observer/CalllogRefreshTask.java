/*
 * Rebuilds the call-log observer's snapshot from the system call log. With the shared isRefreshing
 * flag set and the database object locked, it deletes all stored rows, loads the latest 90 days of
 * entries, saves them, resets the version map and refills the cache from the same list.
 */
package com.renrilin.sync.util.module.calllog.observer;

import java.util.List;

final class CalllogRefreshTask implements Runnable {
    private CalllogContentObserver mObserver;

    CalllogRefreshTask(CalllogContentObserver observer) {
        this.mObserver = observer;
    }

    @Override
    public final void run() {
        // The flag is shared with CalllogClearTask, so a refresh is skipped, not queued, while
        // either task is running.
        if (!CalllogContentObserver.isRefreshing) {
            CalllogContentObserver.isRefreshing = true;
            synchronized (this.mObserver.finalCalllogInfoDB) {
                this.mObserver.finalCalllogInfoDB.deleteAll(CalllogObserverInfo.class);
                List newCalllog = this.mObserver.getLatest90DaysCalllogInfosList();
                this.mObserver.saveCalllog(newCalllog);
                this.mObserver.mLastVersionMap.clear();
                this.mObserver.put2Cache(newCalllog);
            }
            CalllogContentObserver.isRefreshing = false;
        }
    }
}

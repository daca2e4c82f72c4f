/*
 * Holds one progress report for one listener so SyncManager can post it to its main-looper
 * Handler, where run calls onModuleProgress.
 */
package com.renrilin.sync.util.manager;

import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.api.SyncListener;

final class ProgressTask implements Runnable {
    private final SyncListener listener;

    private final ModuleName   moduleName;

    private final int          synced;

    private final int          total;

    ProgressTask(SyncManager manager, SyncListener listener, ModuleName moduleName, int count,
            int total) {
        this.listener = listener;
        this.moduleName = moduleName;
        // Fixed at post time, so a queued task reports the figures of its own call.
        this.synced = count;
        this.total = total;
    }

    @Override
    public final void run() {
        listener.onModuleProgress(moduleName, synced, total);
    }

}

/*
 * Posted by ModuleStatusHandler two seconds after an all-done status. If SyncManager is idle when
 * this runs, it reports check-done with no module id back to that handler; otherwise it does
 * nothing.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.manager.SyncManager;

/**
 * 状态检查类
 */
final class StatusCheckTask implements Runnable {
    private ModuleStatusHandler listener;
    
    StatusCheckTask(final ModuleStatusHandler l) {
        this.listener = l;
    }
    
    @Override
    public final void run() {
        // The manager is obtained on every run.
        SyncManager clientManager = SyncManager.getInstance();
        
        if (!clientManager.isBusy()) {
            this.listener.onModuleStatus(null, ModuleStatus.STATUS_CHECK_DONE);
        }
    }
}

/*
 * Holds one status change for one listener so SyncManager can post it to its main-looper Handler,
 * where run calls onModuleStatus.
 */
package com.renrilin.sync.util.manager;

import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.api.SyncListener;

final class StatusTask implements Runnable {
    private final SyncListener listener;

    private final ModuleName   moduleName;

    private final ModuleStatus status;

    StatusTask(SyncManager manager, SyncListener listener, ModuleName moduleName,
            ModuleStatus status) {
        this.listener = listener;
        this.moduleName = moduleName;
        // moduleName is null for controller-wide statuses such as STATUS_ALL_DONE.
        this.status = status;
    }

    @Override
    public final void run() {
        listener.onModuleStatus(moduleName, status);
    }

}

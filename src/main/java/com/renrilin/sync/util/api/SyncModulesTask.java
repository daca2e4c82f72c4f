package com.renrilin.sync.util.api;

import com.renrilin.sync.util.module.contact.SyncLock;
import com.renrilin.sync.util.utils.Task;

import java.util.Iterator;

/**
 * Runs the sync of every enabled module under the global lock. With no enabled module the status
 * is reset instead of reaching ALL_DONE.
 */
final class SyncModulesTask implements Task {

    private BaseSyncController syncController;

    SyncModulesTask(BaseSyncController syncController) {
        this.syncController = syncController;
    }

    @Override
    public void execute() {
        // The whole loop holds the lock, so other holders of SyncLock.LOCK wait until every module
        // has finished.
        synchronized (SyncLock.LOCK) {
            boolean anyEnabled = false;
            for (Iterator it = BaseSyncController.modules.iterator(); it.hasNext(); ) {
                BaseSyncModule module = (BaseSyncModule) it.next();

                // 如果客户端没有关闭该同步模块
                if (module.isEnabled()) {
                    anyEnabled = true;
                    // PROCESSING names each module before its sync runs.
                    syncController.updateStatus(module.getModuleName(), ModuleStatus.STATUS_PROCESSING);
                    module.runSync();
                }
            }
            // The early return still releases the lock when it leaves the synchronized block.
            if (!anyEnabled) {
                syncController.resetStatus();
                return;
            }
            // ALL_DONE is sent while the lock is still held, after the last module.
            syncController.updateStatus(null, ModuleStatus.STATUS_ALL_DONE);
        }
    }
}

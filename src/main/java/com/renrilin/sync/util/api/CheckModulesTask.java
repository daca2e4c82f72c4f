/*
 * Check pass: asks each enabled module for its sync info in list order, then reports
 * STATUS_CHECK_ALL_DONE, or resets the status when no module is enabled.
 */
package com.renrilin.sync.util.api;

import android.util.Log;

import com.renrilin.sync.util.utils.Task;

import java.util.Iterator;

final class CheckModulesTask implements Task {

    private BaseSyncController syncController;

    CheckModulesTask(BaseSyncController syncController) {
        this.syncController = syncController;
    }


    @Override
    public void execute() {
        boolean anyEnabled = false;

        Log.e("BaseSyncController", "doCheck...");
        for (Iterator it = BaseSyncController.modules.iterator(); it.hasNext(); ) {
            BaseSyncModule module = (BaseSyncModule) it.next();

            Log.e("BaseSyncController", "doCheck...module=" + module.getModuleName() + ", enable=" + module.isEnabled());
            // 如果客户端没有关闭该同步模块
            if (module.isEnabled()) {
                anyEnabled = true;
                module.showSyncInfos();
            }
        }

        if (!anyEnabled) {
            syncController.resetStatus();
            return;
        }
        // STATUS_CHECK_ALL_DONE is not among the statuses updateStatus drops, so it is reported
        // even during a sync.
        syncController.updateStatus(null, ModuleStatus.STATUS_CHECK_ALL_DONE);
    }
}

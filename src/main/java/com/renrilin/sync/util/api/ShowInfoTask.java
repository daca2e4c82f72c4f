/*
 * Reports a module's getShowInfoValue as a non-server result when the module has a controller and
 * is enabled; negative values are skipped.
 */
package com.renrilin.sync.util.api;

final class ShowInfoTask implements Runnable {
    private BaseSyncModule module;

    ShowInfoTask(BaseSyncModule module) {
        this.module = module;
    }

    @Override
    public void run() {
        if (module.syncController != null && module.enabled) {
            int value = module.getShowInfoValue();
            if (value >= 0) {
                module.notifyResult(value, false);
            }
        }
    }
}

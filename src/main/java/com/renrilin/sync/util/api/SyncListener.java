/*
 * Callbacks through which SyncManager hands each registered listener module progress, flags,
 * status and results.
 */
package com.renrilin.sync.util.api;

public interface SyncListener {
    void onModuleProgress(ModuleName moduleName, int count, int total);

    void onModuleFlag(ModuleName moduleName, int eventId, boolean data);

    void onModuleStatus(ModuleName moduleName, ModuleStatus status);

    void onModuleResult(ModuleName moduleName, int data, boolean isServer);
}

/*
 * Holds one result for one listener so SyncManager can post it to its main-looper Handler, where
 * run hands data and isServer to onModuleResult.
 */
package com.renrilin.sync.util.manager;

import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.api.SyncListener;

final class ResultTask implements Runnable {
    private final SyncListener listener;

    private final ModuleName   moduleName;

    private final int          data;

    private final boolean      isServer;

    ResultTask(SyncManager manager, SyncListener listener, ModuleName moduleName, int data,
            boolean isServer) {
        this.listener = listener;
        this.moduleName = moduleName;
        // SyncManager passes its eventId here and its boolean data as isServer.
        this.data = data;
        this.isServer = isServer;
    }

    @Override
    public final void run() {
        listener.onModuleResult(moduleName, data, isServer);
    }

}

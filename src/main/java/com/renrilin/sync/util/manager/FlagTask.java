/*
 * Holds one flag event for one listener so SyncManager can post it to its main-looper Handler,
 * where run calls onModuleFlag.
 */
package com.renrilin.sync.util.manager;

import com.renrilin.sync.util.api.ModuleName;
import com.renrilin.sync.util.api.SyncListener;

final class FlagTask implements Runnable {
    private final SyncListener listener;

    private final ModuleName   moduleName;

    private final int          flag;

    private final boolean      data;

    FlagTask(SyncManager manager, SyncListener listener, ModuleName moduleName, int eventId,
            boolean data) {
        this.listener = listener;
        this.moduleName = moduleName;
        // Stored as flag and passed back as the eventId argument.
        this.flag = eventId;
        this.data = data;
    }

    @Override
    public final void run() {
        listener.onModuleFlag(moduleName, flag, data);
    }

}

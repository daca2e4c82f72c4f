/*
 * Runnable half of the TaskBatch in syncCloud: it takes the observer's local change set and stores
 * it as result.localVersion, which the merge step reads for added, removed and updated messages.
 * Nothing is stored when cancelled, leaving localVersion null.
 */
package com.renrilin.sync.util.module.sms;

import com.renrilin.sync.util.module.sms.observer.SmsChangeSet;

final class LocalVersionTask implements Runnable {
    private final SmsSyncCallback callback;
    private final SmsSyncResult result;
    
    LocalVersionTask(SmsSyncCallback callback, SmsSyncResult result) {
        this.callback = callback;
        this.result = result;
    }
    
    @Override
    public final void run() {
        if (!callback.isCancelled()) {
            
            SmsChangeSet localVersion = SmsDownloadProcessor.observer.compareVersion(false);
            
            SmsDownloadProcessor.logCost("get local compareVersion");
            
            result.localVersion = localVersion;
        }
    }
}

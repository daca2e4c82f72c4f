/*
 * Ends a sync after the vCard upload. A failure reports a network error and saves nothing, so the
 * same changes are read again next time. Success saves the server's id mapping and both
 * timestamps, adds the upload to progress, hands the plan's local state to the observer and
 * reports SYNC_DONE.
 */
package com.renrilin.sync.util.module.contact;

import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.module.contact.pojo.UploadContactResult;
import com.renrilin.sync.util.module.contact.utils.IDMapperHelper;
import com.renrilin.sync.util.utils.SyncPreferences;

final class UploadCallback implements ResultListener {
    private ContactSyncProcessor processor;
    private SyncPlan plan;

    public UploadCallback(ContactSyncProcessor contactsyncproccessor, SyncPlan syncplan) {
        processor = contactsyncproccessor;
        plan = syncplan;
    }

    @Override
    public final void onFailed(String errMsg) {
        processor.callback.notifyStatus(ModuleStatus.STATUS_NETWORK_ERROR);
    }

    @Override
    public final void onSuccess(Object response) {
        UploadContactResult result = (UploadContactResult) response;
        if(processor.cancelled)
            return;
        // An exception in these steps is printed, and the observer update and SYNC_DONE below
        // still run.
        try {
            processor.callback.notifyResultWithCache(result.vcardsNum, false);
            IDMapperHelper.getInstance().updateKeyValue(result.mapping);
            SyncPreferences.getInstance();
            SyncPreferences.getLastSync().set(Long.valueOf(result.timestamp));
            SyncPreferences.getInstance();
            // The fetch timestamp comes from the download that built the plan, while the last-sync
            // timestamp comes from the upload result.
            SyncPreferences.getLastSyncGetTime().set(Long.valueOf(plan.timestamp));
            processor.onProgress(plan.toUpload.size());
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
        processor.observer.updateLastVersion(plan.localState);
        processor.callback.notifyStatus(ModuleStatus.STATUS_SYNC_DONE);
    }
}

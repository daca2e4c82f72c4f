/*
 * Receives the server check during showSyncInfos. On success it stores the server's change flag in
 * slot 1 of the shared flag array and reports the card count. On failure it reports a network
 * error and leaves slot 1 null, which makes showSyncInfos stop without a check result.
 */
package com.renrilin.sync.util.module.contact;

import android.util.Log;

import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.module.contact.pojo.ServerContactInfo;
import com.renrilin.sync.util.utils.ResultCallback;

final class ServerInfoCallback implements ResultCallback {
    private final Boolean[] modifiedFlags;
    private ContactSyncProcessor processor;

    ServerInfoCallback(ContactSyncProcessor contactsyncproccessor, Boolean modified[]) {
        processor = contactsyncproccessor;
        modifiedFlags = modified;
    }

    @Override
    public final void onFinished(boolean protocolSuccess, Object resultobj) {
        ServerContactInfo result = (ServerContactInfo) resultobj;
        // After cancel, slot 1 stays null and nothing is reported.
        if(processor.cancelled)
            return;
        Log.i("ContactSyncProccessor", (new StringBuilder("onFinished, protocolSuccess=")).append(protocolSuccess).toString());
        if(protocolSuccess) {
            boolean hasModifiedFromServer = result.hasChangedVCards;
            modifiedFlags[1] = hasModifiedFromServer;
            processor.callback.notifyResultWithCache(result.vcardsNum, hasModifiedFromServer);
        } else {
            processor.callback.notifyStatus(ModuleStatus.STATUS_NETWORK_ERROR);
        }
        if(processor.cancelled)
            return;
        else
            return;
    }
}

/*
 * Handles the result of the upload that ContactSyncTask sends after applying a diff. On failure it
 * shows the server message and reports false. On success it treats the result as the new server
 * timestamp, stores it as both last-sync values and reports true. The constructor ignores the task
 * argument.
 */
package com.renrilin.sync.util.module.contact;

import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.utils.SyncPreferences;
import com.renrilin.sync.util.utils.SyncToggle;

final class ContactUploadCallback implements ResultListener {
    private final SyncCompletionListener callback;

    ContactUploadCallback(ContactSyncTask contactSyncTask, SyncCompletionListener listener) {
        this.callback = listener;
    }

    @Override
    public final void onFailed(String message) {
        SyncToggle.showCenteredToast(message);
        this.callback.onComplete(false);
    }

    @Override
    public final void onSuccess(Object object) {
        Long newTimestamp = (Long) object;
        this.callback.onProgress(1);
        SyncPreferences.getInstance().getLastSync().set(newTimestamp);
        SyncPreferences.getInstance().getLastSyncGetTime().set(newTimestamp);
        this.callback.onComplete(true);
    }
}

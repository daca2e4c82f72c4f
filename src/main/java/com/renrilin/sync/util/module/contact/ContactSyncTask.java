package com.renrilin.sync.util.module.contact;

import com.renrilin.sync.util.module.contact.request.TimeMachineBackRequest;

/**
 * Applies a diff under the sync lock and then uploads the resulting version. A cancelled apply,
 * or one whose insert failed, reports failure and skips the upload.
 */
final class ContactSyncTask implements Runnable {
    private final ContactDiff diff;
    private final SyncCompletionListener callback;

    ContactSyncTask(ContactDiff diff,SyncCompletionListener listener) {
        this.diff = diff;
        this.callback = listener;
    }

    @Override
    public final void run() {
        synchronized (SyncLock.LOCK) {
            ContactSyncHelper.applyDiff(this.diff, this.callback);
            if (this.callback.isCancelled()) {
                this.callback.onComplete(false);
            } else {
                ContactUploadCallback uploadCallback = new ContactUploadCallback(this, this.callback);
                new TimeMachineBackRequest(this.diff.version, uploadCallback).execute();
            }
        }
    }
}

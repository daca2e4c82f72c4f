/*
 * Check-only counterpart of LocalParseTask for showSyncInfos: it reads the local change set,
 * stores in slot 0 of the shared flag array whether anything was added, updated or deleted, and
 * reports the count without parsing any contacts.
 */
package com.renrilin.sync.util.module.contact;

import android.util.Log;

import com.renrilin.sync.util.module.contact.observer.ContactChangeSet;

final class LocalVersionTask implements Runnable {
    private final Boolean modifiedFlags[];
    private ContactSyncProcessor processor;

    LocalVersionTask(ContactSyncProcessor contactsyncproccessor, Boolean modified[]) {
        processor = contactsyncproccessor;
        modifiedFlags = modified;
    }

    @Override
    public final void run() {
        Log.i("ContactSyncProccessor", "getLocalRunnable");
        if(processor.cancelled)
            return;
        ContactChangeSet lastContactChangeSet = processor.observer.compareVersion(false);
        // A failed read (null) flags no local change and reports no count.
        if(processor.cancelled || lastContactChangeSet == null)
            return;
        boolean modified = lastContactChangeSet.newInfos.size() + lastContactChangeSet.updatedInfos.size() + lastContactChangeSet.deletedInfos.size() > 0;
        modifiedFlags[0] = modified;
        processor.callback.notifyResult(lastContactChangeSet.count, modified);
        if(processor.cancelled)
            return;
        else
            return;
    }
}

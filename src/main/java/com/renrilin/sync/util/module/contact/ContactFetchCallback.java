/*
 * Turns a fetched contact list into a ContactDiff for a DiffCallback: on success it diffs the held
 * contacts against the fetched ones and stamps the diff with the held id mapping and version; on
 * failure it passes a null diff.
 */
package com.renrilin.sync.util.module.contact;

import com.renrilin.sync.util.utils.ResultCallback;

import java.util.HashMap;
import java.util.List;

final class ContactFetchCallback implements ResultCallback {
    private final HashMap idMapping;
    private final int version;
    private final DiffCallback callback;
    private final List contacts;

    ContactFetchCallback(DiffCallback callback, List contacts, HashMap idMapping, int version) {
        this.callback = callback;
        this.contacts = contacts;
        this.idMapping = idMapping;
        this.version = version;
    }

    @Override
    public final void onFinished(boolean success, Object result) {
        List list = (List) result;
        // Without a callback the diff is never computed.
        if(callback != null) {
            ContactDiff contactdiff = null;
            if(success) {
                contactdiff = ContactSyncHelper.computeDiff(contacts, list);
                contactdiff.idMapping.putAll(idMapping);
                contactdiff.version = version;
            }
            callback.onDiffReady(success, contactdiff);
        }
    }
}

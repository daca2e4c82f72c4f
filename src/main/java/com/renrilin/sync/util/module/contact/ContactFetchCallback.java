package com.renrilin.sync.util.module.contact;

import com.renrilin.sync.util.utils.ResultCallback;

import java.util.HashMap;
import java.util.List;

final class ContactFetchCallback implements ResultCallback {
    private final HashMap idMapping;
    private final int version;
    private final DiffCallback callback;
    private final List contacts;

    ContactFetchCallback(DiffCallback diffcallback, List list, HashMap hashmap, int i) {
        callback = diffcallback;
        contacts = list;
        idMapping = hashmap;
        version = i;
    }

    @Override
    public final void onFinished(boolean flag, Object obj) {
        List list = (List) obj;
        if(callback != null) {
            ContactDiff contactdiff = null;
            if(flag) {
                // The diff is built only on success; on failure the callback receives a null diff.
                contactdiff = ContactSyncHelper.computeDiff(contacts, list);
                // The caller's ID mapping is copied into the new diff, so later changes to that
                // map do not reach it.
                contactdiff.idMapping.putAll(idMapping);
                contactdiff.version = version;
            }
            callback.onDiffReady(flag, contactdiff);
        }
    }
}

/*
 * Runs the duplicate-merge step on an executor thread while holding SyncLock.LOCK, so it cannot
 * overlap a contact sync or a diff apply. Each group is a list of DuplicateContact. The client ids
 * of all groups are joined into one comma-separated string that drives a single bulk raw-contact
 * delete. The merged cards are then inserted with no id map, and the callback receives the insert
 * result.
 */
package com.renrilin.sync.util.module.contact;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.module.contact.utils.ContactUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Replaces each duplicate group with a single merged contact made by VCardUtil.merge. It deletes
 * the originals and then inserts the merged ones.
 */
final class ContactLocalInsertTask implements Runnable {
    private final List groups;
    private final ContactResultCallback callback;

    ContactLocalInsertTask(List list, ContactResultCallback listener) {
        this.groups = list;
        this.callback = listener;
    }

    @Override
    public final void run() {
        synchronized (SyncLock.LOCK) {
            // The static list is replaced, not appended to, and ends up holding every original
            // card from every group.
            ContactSyncHelper.syncedContacts = new ArrayList();
            Iterator groupIterator = this.groups.iterator();
            StringBuilder stringBuilder = new StringBuilder();
            List mergedCards = new ArrayList();
            while (groupIterator.hasNext()) {
                List group = (List) groupIterator.next();
                List groupFinal = new ArrayList();
                Iterator values = group.iterator();
                while (values.hasNext()) {
                    ezvcard.VCard contact = ((DuplicateContact) values.next()).contact;
                    groupFinal.add(contact);
                    // Commas go only between ids, so ids 5, 9 and 12 give "5,9,12" for the _id in
                    // (...) clause of the delete.
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(ezvcard.VCardUtil.getClientId(contact));
                }
                ContactSyncHelper.syncedContacts.addAll(groupFinal);
                mergedCards.add(ezvcard.VCardUtil.merge(groupFinal));
            }
            boolean inserted = true;
            // When every group is empty there are no ids, so nothing is deleted or inserted and
            // the callback still gets true.
            if (stringBuilder.length() > 0) {
                ContactsDataHelper.getInstance(SyncApp.getInstance()).deleteRawContactsByIds(stringBuilder.toString());
                // The callback also serves as the progress listener for the insert.
                inserted = ContactUtil.insertCloudToLocal(mergedCards, null, this.callback);
            }
            if (this.callback != null) {
                this.callback.onResult(inserted);
            }
        }
    }
}

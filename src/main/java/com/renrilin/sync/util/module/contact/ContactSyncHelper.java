/*
 * Static helpers for contact sync and duplicate merging. computeDiff and matchContacts turn local
 * and remote vCard lists into a ContactDiff of deletes, adds and update pairs. applyDiff later
 * folds the update pairs into plain deletes and adds and runs them against the device.
 * buildDuplicateGroups counts normalized names, phone numbers and emails per group through
 * countValue, and DuplicateContact reads those counts back to flag repeated values.
 * syncWithCallback, mergeDuplicates and syncDuplicates hand the work to executor tasks or to a
 * task batch.
 */
package com.renrilin.sync.util.module.contact;

import com.renrilin.sync.util.module.contact.request.TimeMachineDetailRequest;
import com.renrilin.sync.util.module.contact.utils.ContactUtil;
import com.renrilin.sync.util.utils.ExecutorManager;
import com.renrilin.sync.util.utils.TaskBatch;

import ezvcard.property.Email;
import ezvcard.property.FormattedName;
import ezvcard.property.Telephone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ContactSyncHelper {
    /**
     * ContactLocalInsertTask replaces this with the original cards of the groups it merges.
     */
    public static List syncedContacts;

    /**
     * This changes both input lists. Contacts flagged by VCardUtil.isNameOnly are deleted first.
     * Contacts with a key are matched by that key. Contacts without a key are then matched by
     * formatted name. Whatever remote contacts remain are additions.
     */
    static ContactDiff computeDiff(List local, List remote) {
        ContactDiff diff = new ContactDiff();
        // Name-only cards leave local before either matching pass, so they are never paired and
        // always become deletes.
        Iterator iterator = local.iterator();
        while (iterator.hasNext()) {
            ezvcard.VCard contact = (ezvcard.VCard) iterator.next();
            if (ezvcard.VCardUtil.isNameOnly(contact)) {
                iterator.remove();
                diff.deleteItems.add(contact);
            }
        }
        Iterator remoteIterator = remote.iterator();
        // When two remote cards share an id, the later one takes the map slot and the earlier one
        // is left in remote for the name pass. Remote cards without an id share the null key, but
        // only local cards that have a key are looked up, so those remote cards always reach the
        // name pass too.
        HashMap remoteMap = new HashMap();
        while (remoteIterator.hasNext()) {
            ezvcard.VCard contact = (ezvcard.VCard) remoteIterator.next();
            remoteMap.put(ezvcard.VCardUtil.getVcardId(contact), contact);
        }
        Iterator localIterator = local.iterator();
        while (localIterator.hasNext()) {
            ezvcard.VCard localContact = (ezvcard.VCard) localIterator.next();
            String key = ezvcard.VCardUtil.getVcardId(localContact);
            if (key != null) {
                localIterator.remove();
                ezvcard.VCard remoteContact = (ezvcard.VCard) remoteMap.get(key);
                // A local key with no remote card makes the local card a delete.
                if (remoteContact == null) {
                    diff.deleteItems.add(localContact);
                    continue;
                }
                // Taking the match out of remote keeps it out of the final add list.
                remote.remove(remoteContact);
                // A keyed pair that differs under sameContent becomes an update, stored as a delete of
                // the local contact plus an add of the remote one.
                if (!ezvcard.VCardUtil.sameContent(localContact, remoteContact)) {
                    markPair(diff, localContact, remoteContact);
                }
            }
        }
        // Example: local A (key k1) and B (no key, name "Ann"); remote A' (key k1, different
        // content), C (name "Ann") and D (name "Bob"). The key pass makes A/A' an update.
        // matchContacts makes B/C an update unless their content is the same, and D is left in
        // remote and becomes an add. Local cards with neither a key nor a formatted name stay in
        // local and go into no list of the diff.
        matchContacts(diff, local, remote);
        diff.addItems.addAll(remote);
        return diff;
    }

    /**
     * Buckets cards by their FormattedName object, so the grouping depends on FormattedName's
     * equals and hashCode. Cards without a formatted name are left out of the map and therefore
     * stay in the caller's list.
     */
    private static HashMap groupByFormattedName(List contacts){
        Iterator<ezvcard.VCard> iterator = contacts.iterator();
        HashMap formattedNameMap = new HashMap();
        while (iterator.hasNext()){
            ezvcard.VCard contact = iterator.next();
            FormattedName formattedName = contact.getFormattedName();
            if (formattedName != null){
                List list = (List)formattedNameMap.get(formattedName);
                if (list == null) {
                    list = new ArrayList();
                    formattedNameMap.put(formattedName, list);
                }
                list.add(contact);
            }
        }
        return formattedNameMap;
    }

    /**
     * Returns one list of DuplicateContact for each group of local contacts that groupByName put
     * together. Groups with only one contact are dropped. Null when the local contacts could not be
     * read, which the merge screen shows as no groups.
     */
    public static List buildDuplicateGroups(){
        List localContacts = ContactUtil.getLocalContacts(null);
        if (localContacts == null)
            return null;
        List contacts = ezvcard.VCardUtil.groupByName(localContacts);
        List duplicateGroups = new ArrayList();
        Iterator groupsIterator = contacts.iterator();
        while (groupsIterator.hasNext()){
            LinkedList vcards = (LinkedList)groupsIterator.next();
            if (vcards.size() > 1){
                List duplicates = new ArrayList();
                // Each group gets its own count map, so a value counts as duplicated only within
                // its own group.
                HashMap map = new HashMap();
                Iterator cardIterator = vcards.iterator();
                while (cardIterator.hasNext()){
                    ezvcard.VCard contact = (ezvcard.VCard)cardIterator.next();
                    DuplicateContact dupContact = new DuplicateContact(contact);
                    String name = contact.getFormattedName().getValue();
                    countValue(map, name, "name");
                    dupContact.name = name;
                    Iterator phoneIterator = contact.getTelephoneNumbers().iterator();
                    while (phoneIterator.hasNext()){
                        Telephone phone = (Telephone)phoneIterator.next();
                        String phoneNum = phone.getText();
                        countValue(map, phoneNum, "phoneNumber");
                        dupContact.phoneNumbers.add(phoneNum);
                    }
                    Iterator emailIterator = contact.getEmails().iterator();
                    while (emailIterator.hasNext()){
                        Email email = (Email)emailIterator.next();
                        String emailValue = email.getValue();
                        countValue(map, emailValue, "email");
                        dupContact.emails.add(emailValue);
                    }
                    duplicates.add(dupContact);
                }
                // Flags are computed in a second pass, after every card of the group has been
                // counted, so each card sees the totals for the whole group.
                Iterator duplicateIterator = duplicates.iterator();
                while (duplicateIterator.hasNext()){
                    ((DuplicateContact)duplicateIterator.next()).computeDuplicateFlags(map);
                }
                duplicateGroups.add(duplicates);
            }
        }
        return duplicateGroups;
    }

    /**
     * Creates a map and a list that the two loader tasks fill and that ContactFetchCallback reads.
     * It then starts a TaskBatch with those loaders, a TimeMachineDetailRequest built from
     * duplicateCount, and that callback. Nothing happens when duplicateCount is zero or negative
     * or when the callback is null.
     */
    public static void syncDuplicates(int duplicateCount, DiffCallback diffCallback) {
        if (duplicateCount > 0) {
            if (diffCallback != null) {
                HashMap exportMap = new HashMap();
                List localContacts = new ArrayList();
                ContactObserverInfoLoader observerInfoLoader = new ContactObserverInfoLoader(exportMap);
                LocalContactLoader localContactLoader = new LocalContactLoader(localContacts);
                ContactFetchCallback fetchCallback = new ContactFetchCallback(diffCallback, localContacts, exportMap, duplicateCount);
                TimeMachineDetailRequest detailRequest = new TimeMachineDetailRequest(duplicateCount);
                List resultCallbacks = new ArrayList();
                resultCallbacks.add(localContactLoader);
                resultCallbacks.add(observerInfoLoader);
                TaskBatch taskBatch = new TaskBatch(resultCallbacks, detailRequest, fetchCallback);
                taskBatch.setFinished(true);
                taskBatch.start();
            }
        }
    }

    /**
     * A null diff reports failure at once. A diff that is not null but comes with no listener is
     * dropped without running.
     */
    public static void syncWithCallback(ContactDiff diff, SyncCompletionListener completionListener){
        if (diff != null){
            if (completionListener != null){
                ExecutorManager.execute(new ContactSyncTask(diff, completionListener));
            }
        }
        else {
            if (completionListener != null) {
                completionListener.onComplete(false);
            }
        }
    }

    /**
     * An update is kept as two halves, the remote card to insert and the local card to delete.
     * applyDiff later folds both halves into the plain add and delete lists.
     */
    private static void markPair(ContactDiff diff, ezvcard.VCard local, ezvcard.VCard remote)
    {
        diff.updateItems.add(remote);
        diff.updateDeleteItems.add(local);
    }

    /**
     * Pairs by formatted name. Exact matches under sameContent cancel out. The rest are paired from the
     * ends of the lists as updates. Extra local contacts are deleted and extra remote ones added.
     */
    private static void matchContacts(ContactDiff diff, List local, List remote){
        HashMap localMap = groupByFormattedName(local);
        HashMap remoteMap = groupByFormattedName(remote);
        for (FormattedName formattedName : (Set<FormattedName>) localMap.keySet()) {
            List localFormattedNamedList = (List) localMap.get(formattedName);
            List remoteFormattedNamedList = (List) remoteMap.get(formattedName);
            // Every named local card leaves local here whatever the outcome, so afterwards local
            // holds only cards without a formatted name.
            local.removeAll(localFormattedNamedList);
            if ((remoteFormattedNamedList != null) && (!remoteFormattedNamedList.isEmpty())) {
                // Remote cards are taken out only for names that also exist locally. Other remote
                // cards stay in remote, and computeDiff adds them.
                remote.removeAll(remoteFormattedNamedList);
                Iterator localIterator = localFormattedNamedList.iterator();
                while (localIterator.hasNext()) {
                    ezvcard.VCard localFormattedNamed = (ezvcard.VCard) localIterator.next();
                    Iterator remoteIterator = remoteFormattedNamedList.iterator();
                    while (remoteIterator.hasNext()) {
                        // The break lets each local card cancel at most one identical remote card.
                        if (ezvcard.VCardUtil.sameContent(localFormattedNamed, (ezvcard.VCard) remoteIterator.next())) {
                            remoteIterator.remove();
                            localIterator.remove();
                            break;
                        }
                    }
                }
                // Example: 3 local and 2 remote "Ann" cards, none identical. local[2] pairs with
                // remote[1] and local[1] with remote[0] as updates, and local[0] becomes a delete.
                while (!localFormattedNamedList.isEmpty()) {
                    ezvcard.VCard localFormattedNamed = (ezvcard.VCard) localFormattedNamedList.remove(localFormattedNamedList.size() - 1);
                    if (remoteFormattedNamedList.isEmpty()) {
                        diff.deleteItems.add(localFormattedNamed);
                    } else {
                        markPair(diff, localFormattedNamed, (ezvcard.VCard) remoteFormattedNamedList.remove(remoteFormattedNamedList.size() - 1));
                    }
                }
                diff.addItems.addAll(remoteFormattedNamedList);
            } else {
                diff.deleteItems.addAll(localFormattedNamedList);
            }
        }
    }

    /**
     * Increments the count for key in the inner map stored under type, creating that inner map on
     * first use. Names lose their spaces and are lower-cased, and phone numbers lose a leading
     * +86, so "+86123" and "123" share one count. A null or empty key skips normalization and is
     * counted as it is.
     */
    private static void countValue(HashMap map, String key, String type){
        if ((type != null) && (key != null) && (!key.isEmpty())) {
            key = normalizeKey(type,key);
            if (type.equals("phoneNumber")) {
                key = stripCountryCode(key);
            }
        }
        Integer itemValue = null;
        if (map.get(type) != null) {
            itemValue = (Integer)((HashMap)map.get(type)).get(key);
        }
        int val = (itemValue == null) ? 1 : itemValue.intValue() + 1;
        // val is 1 exactly when the key is new. This branch reuses the inner map for the type if
        // one exists and otherwise creates it.
        if (val == 1){
            HashMap itemMap = new HashMap();
            if (map.get(type) != null) {
                itemMap = (HashMap)map.get(type);
            }
            itemMap.put(key, Integer.valueOf(val));
            map.put(type, itemMap);
        }
        else {
            ((HashMap)map.get(type)).put(key, Integer.valueOf(val));
        }
    }

    /**
     * A null or empty list reports false straight away. Otherwise the merge runs on the executor
     * and ContactLocalInsertTask reports the result to the callback.
     */
    public static void mergeDuplicates(List duplicates, ContactResultCallback callback) {
        if ((duplicates != null) && (duplicates.size() > 0))
            ExecutorManager.execute(new ContactLocalInsertTask(duplicates, callback));
        else if (callback != null)
            callback.onResult(false);
    }

    /**
     * Drops a leading +86 only when something follows it, so "+86" alone is kept and "+86123"
     * becomes "123". Spaces are not removed, so "+86 123" becomes " 123".
     */
    static String stripCountryCode(String num) {
        if ((num.startsWith("+86")) && (num.length() > 3)) {
            return num.substring(3);
        }
        return num;
    }

    /**
     * Only names are normalized. Phone and email keys pass through unchanged, so email matching is
     * case-sensitive.
     */
    static String normalizeKey(String type, String id) {
        if (type.equals("name")) {
            // duplicates name[" ll   la"],  name["  llla"]
            return id.replaceAll(" ", "").toLowerCase();
        }
        return id;
    }

    static void applyDiff(ContactDiff diff, SyncCompletionListener listener) {
        // The update halves are appended to the diff's own delete and add lists, so the diff is
        // changed in place.
        List deletes = diff.deleteItems;
        List additions = diff.addItems;
        deletes.addAll(diff.updateDeleteItems);
        additions.addAll(diff.updateItems);
        // Example: 2 deletes, 1 update and 3 adds give 3 deletes and 4 adds, so the total is 8.
        // The extra unit matches the onProgress(1) that ContactUploadCallback sends after the
        // upload.
        listener.setTotal(deletes.size() + additions.size() + 1);
        if (!listener.isCancelled()) {
            // Registering with ContactModule lets a logout cancel this listener while the diff is
            // being applied.
            ContactModule.getInstance().addListener(listener);
            HashMap idMap = diff.idMapping;
            ContactUtil.deleteLocalContact(deletes, idMap, listener);
            // The insert is skipped if the delete step was cancelled, and a failed insert cancels
            // the listener, so the caller reports failure. The listener is removed either way.
            if (!listener.isCancelled() && !ContactUtil.insertCloudToLocal(additions, idMap, listener)) {
                listener.cancel();
            }
            ContactModule.getInstance().removeListener(listener);
        }
    }

}

/*
 * Output of buildSyncPlan: the local change set, four card lists for the device and the server,
 * whether the download succeeded and its server timestamp; localState and success stay null and
 * false until the tasks set them.
 */
package com.renrilin.sync.util.module.contact;

import com.renrilin.sync.util.module.contact.observer.ContactChangeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人同步计划类
 */
final class SyncPlan {

    public ContactChangeSet localState;
    public final List toDeleteLocal;
    public final List toInsertLocal;
    public final List toUpload;
    public final List unchanged;
    public boolean success;
    public long timestamp;

    SyncPlan(ContactSyncProcessor contactsyncproccessor) {
        toUpload = new ArrayList();
        toDeleteLocal = new ArrayList();
        toInsertLocal = new ArrayList();
        unchanged = new ArrayList();
    }
}

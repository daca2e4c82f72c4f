/*
 * Receives the server contact download during buildSyncPlan. It records on the plan whether the
 * request succeeded. On success it stores the server timestamp and appends the returned vCards to
 * the processor's server list, which becomes the base for local insertion.
 */
package com.renrilin.sync.util.module.contact;

import com.renrilin.sync.util.module.contact.pojo.ServerContactInfo;
import com.renrilin.sync.util.utils.ResultCallback;

import java.util.LinkedList;

final class ServerFetchCallback implements ResultCallback {
    private final SyncPlan plan;
    private final LinkedList fetchedList;
    private ContactSyncProcessor processor;

    ServerFetchCallback(ContactSyncProcessor contactsyncproccessor, SyncPlan syncplan, LinkedList linkedlist) {
        processor = contactsyncproccessor;
        plan = syncplan;
        fetchedList = linkedlist;
    }

    @Override
    public final void onFinished(boolean protocolSuccess, Object result) {
        ServerContactInfo info = (ServerContactInfo) result;
        processor.logTime("onFinished start");
        // On cancel success is not recorded, so plan.success keeps its default of false.
        if(processor.cancelled)
            return;
        // 记录请求是否成功
        plan.success = protocolSuccess;
        if(protocolSuccess) {
            plan.timestamp = info.timestamp;
            fetchedList.addAll(info.vCards);
            boolean modified = info.vCards.size() > 0;
            processor.callback.notifyResultWithCache(info.vcardsNum, modified);
        }
        processor.logTime("onFinished finish");
    }
}

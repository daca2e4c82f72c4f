/*
 * Runs a two-way contact sync between the device and the server, reporting status and progress to
 * a ContactModule. showSyncInfos only checks: it runs LocalVersionTask and a download request
 * together through a TaskBatch and turns the two change flags into a status. startSync calls
 * buildSyncPlan, which gathers local changes through LocalParseTask and server cards through
 * ServerFetchCallback and reconciles them into a SyncPlan. It then applies the plan on the device
 * in a fixed order and uploads the rest as vCard 3.0 text, and UploadCallback finishes the sync.
 * The cancelled flag is read by the tasks and callbacks and checked between steps.
 */
package com.renrilin.sync.util.module.contact;

import android.util.Log;

import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.module.contact.observer.ContactsContentObserver;
import com.renrilin.sync.util.module.contact.request.ContactsDownloadRequest;
import com.renrilin.sync.util.module.contact.request.UploadContactRequest;
import com.renrilin.sync.util.module.contact.utils.ContactUtil;
import com.renrilin.sync.util.utils.SyncPreferences;
import com.renrilin.sync.util.utils.TaskBatch;

import ezvcard.VCardVersion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 联系人协议处理sdk类
 */
public final class ContactSyncProcessor implements SyncProgressListener {

    /**
     * Receives every status, count and progress report; the tasks and callbacks reach it through
     * this field.
     */
    ContactModule callback;
    /**
     * Set only by cancel(); the tasks, callbacks and steps below check it and stop early, leaving
     * no further status for the steps they skip.
     */
    boolean cancelled;
    /**
     * Supplies the local change set through compareVersion and takes the synced local state back
     * through updateLastVersion once an upload succeeds.
     */
    ContactsContentObserver observer;
    /**
     * Start mark for logTime; each debug log prints the time since this mark and then moves the
     * mark to now.
     */
    private long lastTimeMillis;

    public ContactSyncProcessor(ContactModule callback) {
    	// 外层接口
        this.callback = callback;
        // 设置时间初始值
        lastTimeMillis = System.currentTimeMillis();
        // Uri监听
        observer = ContactsContentObserver.getInstance(null, null);
    }

    /**
     * 打印耗时
     * @param msg 打印信息
     */
    void logTime(String msg) {
    	// 如果是debug模式
        if(android.support.v4.app.SyncHelper.isDebug()) {
            // The elapsed time is measured from the last mark, so each log shows the cost since
            // the previous log; for example, marks at 1000 ms and 1250 ms print 250.
            System.err.println((new StringBuilder(String.valueOf(msg))).append(" cost time:").append(System.currentTimeMillis() - lastTimeMillis)
                    .toString());
            lastTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * 生成联系人同步计划
     * @return 同步计划类
     */
    private synchronized SyncPlan buildSyncPlan() {
    	// 记录当前时间
        lastTimeMillis = System.currentTimeMillis();
        // 创建联系人同步计划表
        SyncPlan plan = new SyncPlan(this);
        // 构建待增加list
        List addList = new ArrayList();
        // 构建待更新list
        List updateList = new ArrayList();
        // 构建待删除list
        List deleteList = new ArrayList();
        // 创建本地联系人解析类
        LocalParseTask localParseTask = new LocalParseTask(this, plan, addList, updateList, deleteList);
        // 构建服务器联系人拉取list
        LinkedList list = new LinkedList();
        // The two saved timestamps feed the download request; they are written back only when a
        // sync ends, by startSync when there is nothing to do or by UploadCallback after an
        // upload.
        SyncPreferences.getInstance();
        // 获取上次同步时间戳
        long lastSync = ((Long)SyncPreferences.getLastSync().get()).longValue();
        SyncPreferences.getInstance();
        // 获取上次获取数据的时间戳
        long lastChanges = ((Long)SyncPreferences.getLastSyncGetTime().get()).longValue();
        // 创建联系人下载请求
        ContactsDownloadRequest downloadRequest = new ContactsDownloadRequest(true, lastChanges, lastSync, null, null);
        // 创建服务器联系人拉取类
        ServerFetchCallback callback = new ServerFetchCallback(this, plan, list);
        // LocalParseTask fills addList, updateList and deleteList with local additions, updates
        // and deletions, and ServerFetchCallback fills list with the server's vCards; both also
        // write into plan.
        logTime("before task start");
        // 如果没有被取消
        if(!cancelled) {
        	//拉取服务器联系人
            (new TaskBatch(localParseTask, downloadRequest, callback)).start();
            // 再次确定没有被取消
            if(!cancelled) {
                // The plan is read right after start() returns, so this relies on start() having
                // run both the local task and the server callback by then.
                logTime("after task finish");
                // 如果拉取请求成功
                if(plan.success && plan.localState != null) {
                	// 获取需要从本地删除的联系人
                    List nullVCards = ContactUtil.processDeletedContact(list, deleteList);
                    if(!cancelled) {
                    	// 过滤仅有姓名的联系人
                        ContactUtil.filteOnlyNameVCards(deleteList, nullVCards, list);
                        if(!cancelled) {
                        	// 过滤仅有姓名的联系人
                            ContactUtil.filteOnlyNameVCards(deleteList, nullVCards, addList);
                            if(!cancelled) {
                            	// 过滤仅有姓名的联系人
                                ContactUtil.filteOnlyNameVCards(deleteList, nullVCards, updateList);
                                if(!cancelled) {
                                	// 从updateList中删除所有待删除列表
                                    ContactUtil.removeDeletedDatas(updateList, nullVCards);
                                    if(!cancelled) {
                                    	// 从addList中删除所有待删除列表
                                        ContactUtil.removeDeletedDatas(addList, nullVCards);
                                        if(!cancelled) {
                                            // Server cards that match a local deletion are
                                            // dropped, so they are neither inserted on the device
                                            // nor merged below.
                                            ContactUtil.removeDeletedDatas(list, deleteList);
                                            if(!cancelled) {
                                                // Local contacts that already hold the id of an
                                                // incoming server card are queued for local
                                                // deletion, so the server version replaces them when
                                                // list is inserted.
                                                List sameContacts = ContactUtil.getLocalContactsByVCardId(list);
                                                nullVCards.addAll(sameContacts);
                                                if(!cancelled) {
                                                    // Merged cards from identical pairs collect here and
                                                    // end up in plan.unchanged, which startSync passes
                                                    // to updateKeyValue.
                                                    List mergedContacts = new ArrayList();
                                                    // The grouping works on a copy, because the loop
                                                    // below removes members from addList, updateList and
                                                    // list while it walks the groups.
                                                    List addUpdateListCopy = new ArrayList(addList);
                                                    addUpdateListCopy.addAll(updateList);
                                                    addUpdateListCopy.addAll(list);
                                                    // Each group is a list of cards that findMergeGroups
                                                    // puts together, drawn from local additions, local
                                                    // updates and server cards at once.
                                                    List mergeGroups = ezvcard.VCardUtil.findMergeGroups(addUpdateListCopy);
                                                    if(!cancelled) {
                                                        ezvcard.VCard vcard1;
                                                        ezvcard.VCard vcard2;
                                                        for(Iterator iterator = mergeGroups.iterator(); iterator.hasNext();) {
                                                            // On cancel the partly filled plan is returned;
                                                            // startSync checks cancelled again before it reads
                                                            // the plan, so that plan is not acted on.
                                                            if(cancelled)
                                                                return plan;
                                                            List group = (List) iterator.next();
                                                            // Group members are taken out of the local addition
                                                            // and update lists; the outcome below replaces them.
                                                            addList.removeAll(group);
                                                            updateList.removeAll(group);
                                                            if(group.size() == 2) {
                                                                vcard1 = (ezvcard.VCard) group.get(0);
                                                                vcard2 = (ezvcard.VCard) group.get(1);
                                                                // The XOR needs exactly one of the two cards in the
                                                                // server list; two local cards or two server cards
                                                                // take the general path even when their content is
                                                                // equal.
                                                                if(list.contains(vcard1) ^ list.contains(vcard2) && ezvcard.VCardUtil.sameContent(vcard1, vcard2)) {
                                                                    // For an identical pair nothing is deleted, inserted
                                                                    // or uploaded: the local card stays on the device
                                                                    // and only the merged card is recorded. Example:
                                                                    // local A and server A' with equal content give
                                                                    // mergePair(A, A') in unchanged and no upload.
                                                                    sameContacts.removeAll(group);
                                                                    nullVCards.removeAll(group);
                                                                    mergedContacts.add(ezvcard.VCardUtil.mergePair(vcard1, vcard2));
                                                                    list.removeAll(group);
                                                                    continue;
                                                                }
                                                            }
                                                            // General path: every member is retired and one
                                                            // merged card takes their place.
                                                            Iterator memberIterator = group.iterator();
                                                            do {
                                                                if(!memberIterator.hasNext())
                                                                    break;
                                                                ezvcard.VCard member = (ezvcard.VCard) memberIterator.next();
                                                                // Server members go back to the server as deletions
                                                                // marked DELETEFLAG M; local members are deleted on
                                                                // the device.
                                                                if(list.contains(member)) {
                                                                    member.setExtendedProperty("DELETEFLAG", "M");
                                                                    deleteList.add(member);
                                                                } else {
                                                                    nullVCards.add(member);
                                                                }
                                                                // FLAG 1 marks every retired member; the merged card
                                                                // below gets FLAG 0.
                                                                member.setExtendedProperty("FLAG", "1");
                                                            }
                                                            while(true);
                                                            // Example: local new A, local updated B and server C
                                                            // form one group; A and B are deleted on the device,
                                                            // C is uploaded as a deletion, and merge of A, B and
                                                            // C is both uploaded as an addition and inserted
                                                            // locally.
                                                            list.removeAll(group);
                                                            ezvcard.VCard mergeVCard = ezvcard.VCardUtil.merge(group);
                                                            mergeVCard.setExtendedProperty("FLAG", "0");
                                                            addList.add(mergeVCard);
                                                            list.add(mergeVCard);
                                                        }
                                                        plan.unchanged.addAll(mergedContacts);
                                                        // Every card uploaded as a deletion, including
                                                        // server members retired by a merge, goes without
                                                        // its CLIENTID property.
                                                        for(Object deleteContacts : deleteList)
                                                            ((ezvcard.VCard) deleteContacts).removeExtendedProperty("CLIENTID");
                                                        // Final shape of the plan: nullVCards are removed
                                                        // from the device, the remaining server cards are
                                                        // inserted, and local additions, updates and
                                                        // deletions go to the server.
                                                        plan.toDeleteLocal.addAll(nullVCards);
                                                        plan.toInsertLocal.addAll(list);

                                                        plan.toUpload.addAll(addList);
                                                        plan.toUpload.addAll(updateList);
                                                        plan.toUpload.addAll(deleteList);

                                                        logTime("analyzed");
                                                        if(android.support.v4.app.SyncHelper.isDebug())
                                                            System.out.println((new StringBuilder("data: same=")).append(plan.unchanged.size()).append(", deleteLocal=").append(plan.toDeleteLocal.size()).append(", insertLocal=").append(plan.toInsertLocal.size()).append(", upload2Server=").append(plan.toUpload.size()).append(", serverAdd=").append(addList.size()).append(", serverUpdate=").append(updateList.size()).append(", serverDelete=").append(deleteList.size()).toString());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A failed download, or a local read that failed (no local state), yields a
                    // null plan, which startSync reports as a network error.
                    plan = null;
                }
            }
        }
        // Null only when the download failed or the local state is missing; a cancelled run
        // returns the plan in whatever state it reached.
        return plan;
    }

    @Override
    public final void setTotal(int amount) {
        callback.setTotal(amount);
    }

    @Override
    public final boolean isCancelled() {
        return cancelled;
    }

    @Override
    public final void cancel() {
        // Only sets the flag; running steps see it at their next check.
        cancelled = true;
    }

    /**
     * 通知联系人解析进度
     * @param progress 进度
     */
    @Override
    public final void onProgress(int progress) {
    	// 如果没有被取消
        if(!cancelled) {
            // Progress that arrives after cancel is dropped.
            callback.addProgress(progress);
        }
    }

    /**
     * 获取待同步信息
     */
    public final void showSyncInfos() {
        // A check only: nothing is written on the device or uploaded. The status goes to CHECKING,
        // then to CHECK_DONE_NEED_2_SYNC or CHECK_DONE, or to NETWORK_ERROR from
        // ServerInfoCallback.
        Log.i("ContactSyncProccessor", "showSyncInfos");
        // 通知状态发生
        callback.notifyStatus(ModuleStatus.STATUS_CHECKING);
        SyncPreferences.getInstance();
        // 获取上次同步时间戳
        long lastSync = ((Long)SyncPreferences.getLastSync().get()).longValue();
        SyncPreferences.getInstance();
        // 获取上次获取数据的时间戳
        long lastChanges = ((Long)SyncPreferences.getLastSyncGetTime().get()).longValue();
        // 本地与服务器是否有变更
        Boolean modified[] = {
            Boolean.valueOf(false), null
        };
        // 获取本地的待同步变更
        LocalVersionTask localVersionTask = new LocalVersionTask(this, modified);
        // 解析服务器返回数据
        ServerInfoCallback serverInfoCallback = new ServerInfoCallback(this, modified);
        // Slot 0 of modified is the local change flag, set by LocalVersionTask and false until
        // then; slot 1 is the server flag, set by ServerInfoCallback only on success and null
        // until then. Only vcardsNum and hasChangedVCards of this request's result are used.
        ContactsDownloadRequest downloadRequest = new ContactsDownloadRequest(false, lastChanges, lastSync, null, "0");
        // 任务管理类
        (new TaskBatch(localVersionTask, downloadRequest, serverInfoCallback)).start();
        // A null server flag means the request failed, which ServerInfoCallback has already
        // reported as NETWORK_ERROR, or the check was cancelled; in both cases no check result is
        // reported here.
        if(cancelled || modified[1] == null)
            return;
        // A change on either side asks for a sync; for example, local false and server true gives
        // STATUS_CHECK_DONE_NEED_2_SYNC.
        boolean hasModified = modified[0].booleanValue() || modified[1].booleanValue();
        callback.notifyStatus(hasModified ? ModuleStatus.STATUS_CHECK_DONE_NEED_2_SYNC : ModuleStatus.STATUS_CHECK_DONE);
    }

    /**
     * 开始同步联系人
     */
    public final void startSync() {
        // Statuses run from SYNC_CHECKING to SYNCING to SYNC_DONE, the last sent here or by
        // UploadCallback; NETWORK_ERROR ends the run on a failure, and a cancel ends it with no
        // further status.
        callback.notifyStatus(ModuleStatus.STATUS_SYNC_CHECKING);
        if(!cancelled) {
            SyncPlan syncplan = buildSyncPlan();
            if(!cancelled) {
                if(syncplan == null) {
                    callback.notifyStatus(ModuleStatus.STATUS_NETWORK_ERROR);
                    return;
                }
                logTime("start sync");
                List finalupload = syncplan.toUpload;
                // amount counts every card the plan touches, including merged pairs that stay
                // unchanged, and becomes the progress total. For example, 3 uploads, 1 local
                // deletion, 2 insertions and 1 merged pair give 7.
                int amount = syncplan.toUpload.size() + syncplan.toDeleteLocal.size() 
                		+ syncplan.toInsertLocal.size() + syncplan.unchanged.size();
                // With nothing to do, only the fetch timestamp is saved; the last-sync timestamp
                // is kept and no upload is made.
                if(amount == 0) {
                    SyncPreferences.getInstance();
                    // 保存本次获取数据的时间戳
                    SyncPreferences.getLastSyncGetTime().set(Long.valueOf(syncplan.timestamp));
                    callback.notifyStatus(ModuleStatus.STATUS_SYNC_DONE);
                } else {
                    setTotal(amount);
                    callback.notifyStatus(ModuleStatus.STATUS_SYNCING);
                    try {
                        // The local steps run in a fixed order. Deletions come before insertions,
                        // so local copies of incoming server cards are gone before those cards are
                        // inserted. Insertions come before id assignment, because the upload cards
                        // take the ids of the newly inserted contacts.
                        logTime("start to process datas");
                        // 从本地数据表中删除VCards联系人
                        ContactUtil.deleteLocalContact(syncplan.toDeleteLocal, syncplan.localState.infoMap, this);
                        logTime("deleteLocalContact");
                        if(cancelled)
                            return;
                        // 把VCards联系人插入到本地数据库
                        if(!ContactUtil.insertCloudToLocal(syncplan.toInsertLocal, syncplan.localState.infoMap, this)) {
                            // A failed insertion stops the run before anything is uploaded.
                            callback.notifyStatus(ModuleStatus.STATUS_NETWORK_ERROR);
                            return;
                        }
                        logTime("insertCloudToLocal");
                        if(cancelled)
                            return;
                        // 将获取到的联系人的新ID更新到上传联系人中（改变这些联系人的ID）
                        ContactUtil.assignContactId2UploadVCards(syncplan.toInsertLocal, finalupload, this);
                        logTime("assignContactId2UploadVCards");
                        if(cancelled)
                            return;
                        // 更新VCards联系人ID对应的元信息
                        ContactUtil.updateKeyValue(syncplan.unchanged, syncplan.localState, this);
                        logTime("updateKeyValue");
                        if(cancelled)
                            return;
                        if(cancelled)
                            return;
                    }
                    catch(Exception exception) {
                        exception.printStackTrace();
                        // A failed local step ends the sync with an error before anything is
                        // uploaded, so the same server changes are fetched again next time.
                        callback.notifyStatus(ModuleStatus.STATUS_NETWORK_ERROR);
                        return;
                    }
                    // Reached only when every local step finished without an error or a cancel.
                    callback.scheduleShowInfo();
                    // The upload is sent even when toUpload is empty, as long as some local work
                    // was done; UploadCallback then saves the timestamps. Duplicates, as judged by
                    // VCard equality, are dropped before writing.
                    if(!cancelled) {
                    	// 上传联系人去重
                        Set set = new HashSet(finalupload);
                        // The plan goes to the callback so that it can save the plan's fetch
                        // timestamp and local state once the server accepts the upload.
                        UploadCallback uploadcallback = new UploadCallback(this, syncplan);
                        // HashSet<Contact>转化成一个连续的VCard数据
                        String uploadcontacts = ezvcard.Ezvcard.write(set)
                                .version(VCardVersion.V3_0)
                                .go();
                        // 发送更新数据
                        if(!cancelled)
                            (new UploadContactRequest(uploadcontacts, uploadcallback)).doSync();
                    }
                }
            }
        }
    }

}

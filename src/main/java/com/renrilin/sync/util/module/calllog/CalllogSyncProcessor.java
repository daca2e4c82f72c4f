/*
 * Carries out one call-log check or sync run for CalllogModule. showSyncInfos runs a local
 * comparison and a download in one TaskBatch and reports whether a sync is needed. runSync first
 * builds a SyncPlan: LocalCollectTask fills the local add, update and delete lists,
 * ServerDownloadCallback fills the downloaded records, and SyncHelper sorts both into the plan's
 * lists. runSync then applies server changes to the local call log and the cache and uploads local
 * changes, and UploadCallback finishes the run. The cancelled flag, set by cancel, is checked
 * between most steps, and once it is set, progress updates stop.
 */
package com.renrilin.sync.util.module.calllog;

import android.support.v4.app.SyncHelper;
import android.text.TextUtils;
import android.util.Log;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.module.calllog.cache.CallLogCache;
import com.renrilin.sync.util.module.calllog.observer.CalllogContentObserver;
import com.renrilin.sync.util.module.calllog.observer.CalllogResultItem;
import com.renrilin.sync.util.module.calllog.request.DownloadCalllogRequest;
import com.renrilin.sync.util.module.calllog.request.UploadCalllogRequest;
import com.renrilin.sync.util.utils.SyncPreferences;
import com.renrilin.sync.util.utils.TaskBatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CalllogSyncProcessor {
    /**
     * Shared with this run's tasks and callbacks, which read it through the processor.
     */
    CalllogContentObserver observer = CalllogContentObserver.getInstance(null, null);
    CalllogModule module;
    /**
     * Read directly by the tasks and callbacks; only cancel sets it, and nothing clears it again.
     */
    boolean cancelled;
    /**
     * Start of the current timing step for logStepCost; buildSyncPlan resets it when it begins.
     */
    private long lastStepTime = System.currentTimeMillis();

    public CalllogSyncProcessor(CalllogModule module) {
        this.module = module;
    }

    /**
     * Only logs when SyncHelper.isDebug() is true; each call resets the timer, so every printed value
     * is the time since the previous step.
     */
    void logStepCost(String message) {
        if (SyncHelper.isDebug()) {
            System.err.println(message + " cost time:" + (System.currentTimeMillis() - lastStepTime));
            lastStepTime = System.currentTimeMillis();
        }
    }

    /**
     * Turns each CalllogResultItem into one JSON object holding both ids and the call fields. An
     * item whose put throws is left out of the array, and the other items are still added.
     */
    private static String buildUploadJson(List list) {
        JSONArray jsonArray = new JSONArray();
        System.out.println("通讯记录上传数据条数:" + list.size());
        for (int i = 0; i < list.size(); i++) {
            final JSONObject jsonObject = new JSONObject();
            final CalllogResultItem item = (CalllogResultItem) list.get(i);
            try {
                jsonObject.put("callLogId", item.callLogId);
                jsonObject.put("callTempId", item.callTempId);
                jsonObject.put("date", item.calllogInfo.getDate());
                jsonObject.put("number", item.calllogInfo.getNumber());
                jsonObject.put("duration", item.calllogInfo.getDuration());
                jsonObject.put("type", item.calllogInfo.getType());
                jsonObject.put("isRead", item.calllogInfo.getIsRead());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Returns null only when the download reported failure and the run was not cancelled. A
     * cancelled run returns the plan as it stands, and runSync then stops on its own cancelled
     * check.
     */
    private synchronized SyncPlan buildSyncPlan() {
        lastStepTime = System.currentTimeMillis();
        final SyncPlan plan = new SyncPlan(this);

        final List serverAdd = new ArrayList();
        final List serverUpdate = new ArrayList();
        final List serverDelete = new ArrayList();
        // These three empty lists are filled by LocalCollectTask with the local changes to send to
        // the server.
        LocalCollectTask localCollectTask = new LocalCollectTask(this, plan, serverAdd, serverUpdate, serverDelete);
        LinkedList serverCalllogs = new LinkedList();
        SyncPreferences preferences = SyncPreferences.getInstance();
        // Both stored times are passed to the download request, and UploadCallback writes new
        // values for them after a successful upload.
        long lastSyncTime = (Long) preferences.getCallLogLastSync().getValue();
        preferences = SyncPreferences.getInstance();
        long lastGetTime = (Long) preferences.getCallLogLastSyncGetTime().getValue();
        final DownloadCalllogRequest request = new DownloadCalllogRequest(true, lastGetTime,
                lastSyncTime, null, null);
        // serverCalllogs is filled by the callback with downloaded records and is read only after
        // taskBatch.start() returns.
        ServerDownloadCallback serverDownloadCallback = new ServerDownloadCallback(this, plan, serverCalllogs);
        logStepCost("before task start");
        if (!this.cancelled) {
            final TaskBatch taskBatch = new TaskBatch(localCollectTask, request, serverDownloadCallback);
            taskBatch.start();
            if (!this.cancelled) {
                logStepCost("after task finish");
                // downloadSuccess is set by ServerDownloadCallback; when it is false the plan is
                // dropped and null is returned.
                if (plan.downloadSuccess) {
                    if (!this.cancelled) {
                        final List matched = new ArrayList();
                        final List insertLocal = new ArrayList();
                        // Each SyncHelper step below uses the output of the one before it, so their order
                        // must be kept.
                        final List updateCalllogs = SyncHelper.matchLocalAdds(serverAdd, serverCalllogs, matched, insertLocal);
                        final List deleteLocal = SyncHelper.takeServerDeletes(serverCalllogs);
                        if (!this.cancelled) {
                            final List updateLocal = SyncHelper.takeServerUpdates(serverCalllogs);
                            if (!this.cancelled) {
                                if (!this.cancelled) {
                                    final List deleteServerDelete = SyncHelper.takeShared(serverDelete, deleteLocal);
                                    if (!this.cancelled) {
                                        SyncHelper.takeShared(deleteLocal, deleteServerDelete);
                                        if (!this.cancelled) {
                                            SyncHelper.takeShared(updateLocal, serverDelete);
                                            if (!this.cancelled) {
                                                final List pendingUpdates = SyncHelper.takeShared(serverUpdate, deleteLocal);
                                                if (!this.cancelled) {
                                                    final List lastVersionList = SyncHelper.takeShared(serverUpdate, updateLocal);
                                                    SyncHelper.takeShared(updateLocal, lastVersionList);
                                                    if (!this.cancelled) {
                                                        // Nothing is copied into the plan's lists until all
                                                        // the analysis steps above have run, so a cancel
                                                        // during analysis leaves every plan list empty.
                                                        plan.addCalllogs.addAll(matched);
                                                        plan.updateCalllogs.addAll(updateCalllogs);
                                                        plan.deleteCalllogs.addAll(deleteServerDelete);
                                                        plan.pendingUpdates.addAll(pendingUpdates);
                                                        plan.lastVersionList.addAll(lastVersionList);
                                                        plan.updateLocal.addAll(updateLocal);
                                                        plan.deleteLocal.addAll(deleteLocal);
                                                        plan.insertLocal.addAll(insertLocal);
                                                        plan.insertLocal.addAll(serverCalllogs); // 将服务端已有的数据插入本地
                                                        plan.uploadList.addAll(serverAdd);
                                                        plan.uploadList.addAll(serverUpdate);
                                                        SyncHelper.markDeletes(serverDelete);
                                                        // serverDelete goes through SyncHelper.markDeletes before it is added
                                                        // to the upload list.
                                                        plan.uploadList.addAll(serverDelete);
                                                        // The same plan.diff is later passed to
                                                        // updateLastVersion by UploadCallback when the
                                                        // upload succeeds.
                                                        SyncHelper.recordUpload(serverAdd, serverUpdate, serverDelete, plan.diff);
                                                        logStepCost("analyzed");
                                                        if (SyncHelper.isDebug()) {
                                                            System.out.println("data: deleteLocal=" + plan.deleteLocal.size() + ", insertLocal="
                                                                    + plan.insertLocal.size() + ", updateLocal=" + plan.updateLocal.size()
                                                                    + ", upload2Server=" + plan.uploadList.size() + ", serverAdd="
                                                                    + serverAdd.size() + ", serverUpdate=" + serverUpdate.size() + ", serverDelete="
                                                                    + serverDelete.size());
                                                        }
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
                    return null;
                }
            }
        }
        return plan;
    }

    /**
     * Moves the status to checking, then to done or need-to-sync once both halves of the batch
     * have reported. results[0] holds the local verdict and starts as false, so it always has a
     * value even if the local task exits early. results[1] holds the server verdict and stays null
     * when the download fails or is cancelled. In that case no final status is sent here, and the
     * network error from DownloadCalllogCallback stands.
     */
    public final void showSyncInfos() {
        Log.i("CalllogSyncProccessor", "showCalllogSyncInfos");
        module.notifyStatus(ModuleStatus.STATUS_CHECKING);
        SyncPreferences preferences = SyncPreferences.getInstance();
        long lastSyncTime = (Long) preferences.getCallLogLastSync().getValue();
        preferences = SyncPreferences.getInstance();
        long lastGetTime = (Long) preferences.getCallLogLastSyncGetTime().getValue();
        final Boolean[] results = new Boolean[2];
        results[0] = false;
        final LocalCompareTask localCompareTask = new LocalCompareTask(this, results);
        final DownloadCalllogCallback downloadCalllogCallback = new DownloadCalllogCallback(this, results);
        final DownloadCalllogRequest request = new DownloadCalllogRequest(false, lastGetTime, lastSyncTime,
                null, "0");
        final TaskBatch taskBatch = new TaskBatch(localCompareTask, request, downloadCalllogCallback);
        taskBatch.start();
        if (!this.cancelled && results[1] != null) {
            // Example: no local change (false) with server changes (true) gives need-to-sync,
            // while false for both gives check done.
            boolean needSync = results[0] || results[1];
            module.notifyStatus(needSync ? ModuleStatus.STATUS_CHECK_DONE_NEED_2_SYNC : ModuleStatus.STATUS_CHECK_DONE);
        }
    }

    /**
     * Ignored after a cancel, so the module's progress stops moving once the run is cancelled.
     */
    public final void updateProgress(int progress) {
        if (!this.cancelled) {
            module.addProgress(progress);
        }
    }

    public final void runSync() {
        module.notifyStatus(ModuleStatus.STATUS_SYNC_CHECKING);
        // buildSyncPlan returns only after its batch has finished, so the plan is complete here
        // unless the run was cancelled.
        final SyncPlan syncPlan = buildSyncPlan();
        if (!this.cancelled) {
            if (null == syncPlan) {
                module.notifyStatus(ModuleStatus.STATUS_NETWORK_ERROR);
                return;
            } else {
                logStepCost("start sync");
                final List uploadList = syncPlan.uploadList;
                // If this count and the lists recorded locally are all empty there is nothing to do,
                // and the run ends as done without any upload.
                final int changeCount = syncPlan.uploadList.size() + syncPlan.insertLocal.size() + syncPlan.updateLocal.size()
                        + syncPlan.deleteLocal.size();
                int allSyncDataSize = syncPlan.addCalllogs.size() + syncPlan.deleteCalllogs.size()
                        + syncPlan.lastVersionList.size();
                if (changeCount == 0 && allSyncDataSize == 0) {
                    module.notifyStatus(ModuleStatus.STATUS_SYNC_DONE);
                    return;
                } else {
                    // UploadCallback adds uploadList.size() at the end.
                    module.setTotal(syncPlan.updateCalllogs.size() + syncPlan.deleteLocal.size() + syncPlan.insertLocal.size()
                            + syncPlan.updateLocal.size() + uploadList.size());
                    // Example of the total set above: 2 updateCalllogs, 1 deleteLocal, 3
                    // insertLocal, no updateLocal and 4 uploads give 10.
                    module.notifyStatus(ModuleStatus.STATUS_SYNCING);
                    try {
                        // The matched server records go to the cache and the observer before any
                        // local row is changed.
                        CallLogCache.getInstance().addMappings(syncPlan.addCalllogs);
                        observer.updateAddCalllogs(syncPlan.addCalllogs);
                        final List updateCalllogs = syncPlan.updateCalllogs;
                        if (null != updateCalllogs) {
                            CalllogResultItem item = null;
                            // Called only so that the provider's stored context is set before its
                            // static methods run; the later getInstance calls serve the same
                            // purpose.
                            CalllogProvider.getInstance(SyncApp.getInstance());
                            String callLogClientId = null;
                            // updateProgress(1) sits in the loop's update clause, so progress
                            // advances after every processed item, and the loop ends early once
                            // the run is cancelled.
                            for (final Iterator iterator = updateCalllogs.iterator(); iterator.hasNext()
                                    && !this.cancelled; this.updateProgress(1)) {
                                item = (CalllogResultItem) iterator.next();
                                // Every local call-log write in this method comes after this wait.
                                SyncHelper.waitWhileDialerInFront();
                                CalllogProvider.updateCalllog(item);
                                callLogClientId = item.callTempId;
                                if (!TextUtils.isEmpty(callLogClientId)) {
                                    // This keeps diff.current in step with the rows just written, so the
                                    // final updateLastVersion does not see them as local changes.
                                    syncPlan.diff.current.put(callLogClientId, item.calllogInfo);
                                }
                            }
                        }
                        // Each early return here leaves runSync without scheduleShowInfo, the
                        // upload or a done status.
                        if (this.cancelled) {
                            return;
                        }
                        // deleteCalllogs come from the analysis in buildSyncPlan. They are removed
                        // from the cache and reported to the observer, but no local row is deleted
                        // for them.
                        CallLogCache.getInstance().removeChanges(syncPlan.deleteCalllogs);
                        observer.updateDeleteCalllogs(syncPlan.deleteCalllogs);
                        if (this.cancelled) {
                            return;
                        }
                        observer.updateLastUpdateVersion(syncPlan.lastVersionList);
                        if (this.cancelled) {
                            return;
                        }
                        // For local deletions, an item with an empty callTempId is not deleted but
                        // still counts toward progress.
                        final List preDeleteLocal = syncPlan.deleteLocal;
                        CalllogProvider.getInstance(SyncApp.getInstance());
                        String callLogClientId = null;
                        CalllogResultItem item = null;
                        final CalllogContentObserver calllogObserver = CalllogContentObserver.getInstance(null, null);
                        for (final Iterator iterator = preDeleteLocal.iterator(); iterator.hasNext()
                                && !this.cancelled;) {
                            item = (CalllogResultItem) iterator.next();
                            SyncHelper.waitWhileDialerInFront();
                            callLogClientId = item.callTempId;
                            // The id is copied onto calllogInfo before the observer records the
                            // delete version from the item.
                            item.calllogInfo.setId(callLogClientId);
                            if (TextUtils.isEmpty(callLogClientId) == false) {
                                CalllogProvider.deleteCalllog(callLogClientId);
                                // Removing the id from diff.current keeps the deleted row from
                                // showing up as a local change when the version is saved.
                                syncPlan.diff.current.remove(callLogClientId);
                                if (calllogObserver != null) {
                                    calllogObserver.updateLastDeleteVersion(item);
                                }
                            }
                            this.updateProgress(1);
                        }
                        // Called with the whole list even when the loop above ended early on a
                        // cancel.
                        CallLogCache.getInstance().removeChanges(syncPlan.deleteLocal);

                        logStepCost("deleteLocalCalllog");
                        if (this.cancelled) {
                            return;
                        }
                        SyncHelper.insertLocal(syncPlan.insertLocal, syncPlan.diff, this); // 将漫游记录更新到本地
                        logStepCost("insertCloudCalllogToLocal");
                        /**
                         * 将新的通话记录map放到缓存
                         */
                        CallLogCache.getInstance().addMappings(syncPlan.insertLocal);
                        logStepCost("insertKeyValueCalllog");
                        /**
                         * 将更新后的通话记录更新到本地
                         */
                        final List updateLocalList = syncPlan.updateLocal;

                        // A failure in the local update phase is caught here, so scheduleShowInfo
                        // and the upload still run afterwards.
                        try {
                            if (!updateLocalList.isEmpty()) {
                                CalllogProvider.getInstance(SyncApp.getInstance());
                                String callTempId = null;
                                CalllogResultItem calllogResultItem = null;
                                final CalllogContentObserver instance = CalllogContentObserver.getInstance(null, null);
                                final int size = updateLocalList.size();

                                if (!this.cancelled) {
                                    int i = 0;
                                    for (; i < size; ++i) {
                                        if (this.cancelled) {
                                            break;
                                        }
                                        SyncHelper.waitWhileDialerInFront();
                                        calllogResultItem = (CalllogResultItem) updateLocalList.get(i);
                                        // The id is set on calllogInfo before the update, as the
                                        // delete loop does.
                                        calllogResultItem.calllogInfo.setId(calllogResultItem.callTempId);
                                        CalllogProvider.updateCalllog(calllogResultItem); // 更新本地通话记录数据
                                        callTempId = calllogResultItem.callTempId;
                                        if (!TextUtils.isEmpty(callTempId)) {
                                            syncPlan.diff.current.put(callTempId, calllogResultItem.calllogInfo);
                                        }
                                        // Puts the same item back into its slot; the list is then
                                        // passed to updateLastUpdateVersion.
                                        updateLocalList.set(i, calllogResultItem);
                                        this.updateProgress(1);
                                    }
                                    // 仅在全部更新完成后记录版本
                                    if (i >= size && instance != null) {
                                        instance.updateLastUpdateVersion(updateLocalList);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        logStepCost("updateCloudCalllogToLocal");
                        if (this.cancelled) {
                            return;
                        }
                    } catch (Exception ex) {
                        // Any other exception in the local phase is printed here, and the run goes
                        // on to scheduleShowInfo and the upload.
                        ex.printStackTrace();
                    }
                }
                // Reached only when there were changes, because the early SYNC_DONE path returns
                // before this point.
                module.scheduleShowInfo();
                if (!this.cancelled) {
                    // The upload is sent even when uploadList is empty, for example when only
                    // server records were inserted, so UploadCallback still saves the sync times
                    // and mappings.
                    final String buildUploadJson = buildUploadJson(uploadList);
                    if (!this.cancelled) {
                        final UploadCallback uploadCallback = new UploadCallback(this, syncPlan);
                        // doSync reports back through UploadCallback, which sets the final status
                        // of the run.
                        new UploadCalllogRequest(buildUploadJson, uploadCallback).doSync();
                    }
                }
            }
        }
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    public final void cancel() {
        // Work already under way finishes its current step, and the next check of the flag ends
        // the run.
        this.cancelled = true;
    }
}

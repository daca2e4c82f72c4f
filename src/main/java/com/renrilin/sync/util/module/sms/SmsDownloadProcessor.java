/*
 * Runs one SMS download-and-merge pass for a SmsSyncCallback. start queues SmsInitTask, which
 * calls syncCloud. syncCloud fills one shared SmsSyncResult from LocalVersionTask (local change
 * set) and DownloadCallback (cloud batch and timestamp), sorts cloud and local changes into action
 * lists through SmsSyncHelper, and then applies them to the observer and the local store. The
 * callback's cancel flag is polled between steps; once it is set, the final check skips all
 * applying, onComplete included. The static observer, set by SmsInitTask, and lastTime, used by
 * logCost, are state shared with the other classes.
 */
package com.renrilin.sync.util.module.sms;

import android.support.v4.app.SmsSyncHelper;
import android.support.v4.app.SyncHelper;
import android.util.Log;

import com.renrilin.sync.util.module.sms.observer.SmsContentObserver;
import com.renrilin.sync.util.module.sms.request.DownloadSmsRequest;
import com.renrilin.sync.util.utils.SyncPreferences;
import com.renrilin.sync.util.utils.TaskBatch;
import com.renrilin.sync.util.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Downloads cloud messages and merges them with local SMS changes; work runs on a TaskExecutor
 * thread under SyncLock.LOCK via SmsInitTask.
 */
public final class SmsDownloadProcessor {
    /**
     * Null until SmsInitTask assigns it; syncCloud and LocalVersionTask read it with no null
     * check, so it must be set before syncCloud runs.
     */
    static SmsContentObserver observer = null;
    
    /**
     * Only hands an SmsInitTask to TaskExecutor; the sync itself happens in that task's run.
     */
    public static void start(SmsSyncCallback callback) {
        TaskExecutor.execute(new SmsInitTask(callback));
    }
    
    /**
     * Start of the interval that logCost reports; syncCloud resets it at set points so the next
     * log measures from there.
     */
    static long lastTime = System.currentTimeMillis();
    
    static void syncCloud(SmsSyncCallback callback) {
        SmsSyncResult checked = null;
        Log.i("SmsDownloadProccessor", "smsSyncCloud");
        lastTime = System.currentTimeMillis();
        Log.i("SmsDownloadProccessor", "checkDownloadSmsData");
        lastTime = System.currentTimeMillis();
        // One SmsSyncResult is shared by LocalVersionTask, DownloadCallback and the code below,
        // and each of them writes different fields.
        SmsSyncResult result = new SmsSyncResult();
        LocalVersionTask localVersionTask = new LocalVersionTask(callback, result);
        // DownloadCallback appends downloaded messages here; the helpers below work on this list,
        // and whatever is left in it at the end becomes toInsertLocal.
        LinkedList cloudSms = new LinkedList();
        SyncPreferences.getInstance();
        long lastSync = (Long) SyncPreferences.getSmsLastSync().get();
        SyncPreferences.getInstance();
        long lastGetTime = (Long) SyncPreferences.getSmsLastSyncGetTime().get();
        // fullSync true and flag 1 are fixed. No listener is given because the reply goes to
        // downloadCallback, which is passed to TaskBatch with the request.
        DownloadSmsRequest request = new DownloadSmsRequest(true, lastGetTime, lastSync, 1, null);
        DownloadCallback downloadCallback = new DownloadCallback(callback, result, cloudSms);
        logCost("before task start");
        // Each cancel check stores the partial result in checked. A non-null checked avoids the
        // plain onComplete at the end, and the final isCancelled check then stops the run.
        if (callback.isCancelled()) {
            checked = result;
        } else {
            // reads the local version and downloads the cloud messages
            new TaskBatch(localVersionTask, request, downloadCallback).start();
            if (callback.isCancelled()) {
                checked = result;
            } else {
                logCost("after task finish");
                // finished is false when the download failed or when DownloadCallback saw a
                // cancel; checked then stays null and the run ends with onComplete and no changes.
                if (result.finished) {
                    // compare the local changes with the downloaded messages
                    logCost("before solve conflict");
                    // The helpers below receive cloudSms in turn, so their order decides which
                    // list a message ends up in; the steps that read result.localVersion need
                    // LocalVersionTask to have set it.
                    SmsSyncHelper.attachLocalIds(cloudSms);
                    ArrayList addCloud = new ArrayList();
                    ArrayList deleteLocal = new ArrayList();
                    // addCloud and deleteLocal are filled as out-parameters; the returned
                    // conflicts are later passed to writeReadStates.
                    List conflicts = SmsSyncHelper.matchLocalAdds(result.localVersion.added, cloudSms, addCloud, deleteLocal);
                    List cloudDeleted = SmsSyncHelper.takeCloudDeletes(cloudSms);
                    if (callback.isCancelled()) {
                        checked = result;
                    } else {
                        List cloudUpdated = SmsSyncHelper.takeCloudUpdates(cloudSms);
                        if (callback.isCancelled()) {
                            checked = result;
                        } else if (callback.isCancelled()) {
                            checked = result;
                        } else {
                            // deleteCloud must be computed first because the next call takes it as
                            // an argument; that call's return value is not kept.
                            List deleteCloud = SmsSyncHelper.takeShared(result.localVersion.removed, cloudDeleted);
                            if (callback.isCancelled()) {
                                checked = result;
                            } else {
                                SmsSyncHelper.takeShared(cloudDeleted, deleteCloud);
                                if (callback.isCancelled()) {
                                    checked = result;
                                } else {
                                    // The returned list is later handed to
                                    // observer.updateDeleteSms together with deleteCloudSms.
                                    List cloudDeleteList = SmsSyncHelper.reviveCloudUpdated(result.localVersion.removed, cloudUpdated, cloudSms);
                                    if (callback.isCancelled()) {
                                        checked = result;
                                    } else {
                                        // Same pattern as the delete pair above: versionUpdates is
                                        // computed first, then passed back with the arguments
                                        // reversed.
                                        List versionUpdates = SmsSyncHelper.takeShared(result.localVersion.updated, cloudUpdated);
                                        SmsSyncHelper.takeShared(cloudUpdated, versionUpdates);
                                        logCost("after solve conflict");
                                        if (callback.isCancelled()) {
                                            checked = result;
                                        } else {
                                            // Nothing is copied into result until every step has
                                            // passed its cancel check, so a cancel partway through
                                            // leaves all action lists empty.
                                            result.toAddCloud.addAll(addCloud);
                                            result.conflicts.addAll(conflicts);
                                            result.deleteCloudSms.addAll(deleteCloud);
                                            result.cloudDeleteList.addAll(cloudDeleteList);
                                            result.versionUpdates.addAll(versionUpdates);
                                            result.toUpdateLocal.addAll(cloudUpdated);
                                            result.toDeleteLocal.addAll(cloudDeleted);
                                            // toDeleteLocal collects both the cloud deletions and
                                            // the local deletions chosen by matchLocalAdds.
                                            result.toDeleteLocal.addAll(deleteLocal);
                                            result.toInsertLocal.addAll(cloudSms);
                                            logCost("analyzed");
                                            if (SyncHelper.isDebug()) {
                                                System.out.println("data: deleteLocal=" + result.toDeleteLocal.size()
                                                        + ", insertLocal=" + result.toInsertLocal.size()
                                                        + ", updateLocal=" + result.toUpdateLocal.size());
                                            }
                                            checked = result;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        logCost("checkDownloadSmsData end");
        if (!callback.isCancelled()) {
            if (checked == null) {
                callback.onComplete();
            } else {
                logCost("start sync");
                // Counts local changes only; cloud additions are left out. For example, 3 inserts,
                // 1 update, 2 deletes and 4 cloud adds give a total of 6, so setTotal(6) is
                // called.
                int total = checked.toInsertLocal.size() + checked.toUpdateLocal.size() + checked.toDeleteLocal.size();
                int addCount = checked.toAddCloud.size();
                // With nothing to do in either direction, the run completes at once and the
                // timestamp is not stored.
                if (total == 0 && addCount == 0) {
                    callback.onComplete();
                } else {
                    callback.setTotal(total);
                    try {
                        if (callback.isCancelled()) {
                            // Returning here skips onComplete and leaves every list unapplied.
                            return;
                        }
                        // All observer and read-state updates run before any local write, so a
                        // cancel at the next check still leaves them applied.
                        observer.updateAddSms(checked.toAddCloud);
                        SmsSyncHelper.writeReadStates(checked.conflicts);
                        observer.updateDeleteSms(checked.deleteCloudSms);
                        observer.updateLastUpdateVersion(checked.versionUpdates);
                        observer.updateDeleteSms(checked.cloudDeleteList);
                        // Reset so that the deleteLocalSms log times only the local delete.
                        lastTime = System.currentTimeMillis();
                        SmsSyncHelper.deleteLocal(checked.toDeleteLocal, callback);
                        logCost("deleteLocalSms");
                        if (callback.isCancelled()) {
                            return;
                        }
                        // Local writes go delete, insert, update. Only the gap after the delete
                        // has a cancel check, so once inserting starts the update follows.
                        SmsSyncHelper.insertLocal(checked.toInsertLocal, callback);
                        logCost("insertCloudToLocal");
                        SmsSyncHelper.updateLocal(checked.toUpdateLocal, callback);
                        logCost("updateCloudToLocal");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // the last get time stays, so the next sync downloads these changes again
                        callback.onComplete();
                        return;
                    }
                    SyncPreferences.getInstance();
                    // Saved only on this path; a sync with no changes, a failed one or a cancelled
                    // one keeps the previous value.
                    SyncPreferences.getSmsLastSyncGetTime().set(Long.valueOf(checked.timestamp));
                    callback.onComplete();
                }
            }
        }
    }
    
    /**
     * Does nothing and leaves lastTime unchanged unless SyncHelper.isDebug() is true.
     */
    static void logCost(String info) {
        if (SyncHelper.isDebug()) {
            System.err.println(info + " cost time:" + (System.currentTimeMillis() - lastTime));
            lastTime = System.currentTimeMillis();
        }
    }
}

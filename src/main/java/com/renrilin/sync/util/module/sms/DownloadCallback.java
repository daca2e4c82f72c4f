/*
 * Receives the download reply and, unless the sync was cancelled, records success in the shared
 * SmsSyncResult. On success it also stores the server timestamp and appends the downloaded
 * messages to the list that syncCloud later sorts.
 */
package com.renrilin.sync.util.module.sms;

import com.renrilin.sync.util.module.sms.pojo.DownloadSmsResult;
import com.renrilin.sync.util.utils.ResultCallback;

import java.util.LinkedList;

final class DownloadCallback implements ResultCallback {
    private final SmsSyncCallback callback;
    private final SmsSyncResult result;
    private final LinkedList smsList;
    
    DownloadCallback(SmsSyncCallback callback, SmsSyncResult result, LinkedList smsList) {
        this.callback = callback;
        this.result = result;
        this.smsList = smsList;
    }
    
    @Override
    public final void onFinished(boolean success, Object resultobj) {
        DownloadSmsResult download = (DownloadSmsResult) resultobj;
        SmsDownloadProcessor.logCost("onFinished start");
        // When cancelled, finished keeps its default false, so syncCloud treats the download as
        // unfinished and skips merging.
        if (!callback.isCancelled()) {
            result.finished = success;
            if (success) {
                result.timestamp = download.timestamp;
                smsList.addAll(download.sms);
            }
            SmsDownloadProcessor.logCost("onFinished finish");
        }
    }
    
}

/*
 * Drives SMS backup for an SmsModule. checkSyncStatus compares local messages with the content
 * observer's cached version, asks the server whether the cloud copy changed, and then reports
 * whether a sync is needed. backUpSms re-checks the cloud, builds the upload list from locally
 * added, updated and removed messages, and sends it as JSON in batches of 1000. Only the first
 * batch is sent here: SmsUploadCallback sends each following batch and finishes the sync after the
 * last one, using the SmsSyncTask they share. Status goes back through SmsModule.notifyStatus, and
 * cancel() sets a flag that the checks, the download callbacks and upload progress reporting test
 * before going on.
 */
package com.renrilin.sync.util.module.sms;

import android.support.v4.app.SmsSyncHelper;
import android.support.v4.app.SyncHelper;
import android.util.Log;

import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.module.sms.observer.SmsChangeSet;
import com.renrilin.sync.util.module.sms.observer.SmsContentObserver;
import com.renrilin.sync.util.module.sms.observer.SmsObserverInfo;
import com.renrilin.sync.util.module.sms.request.DownloadSmsRequest;
import com.renrilin.sync.util.module.sms.request.UploadSmsRequest;
import com.renrilin.sync.util.utils.ResultCallback;
import com.renrilin.sync.util.utils.SyncPreferences;
import com.renrilin.sync.util.utils.TaskBatch;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SmsBackUpProcessor {
  /**
   * Start of the step that logTime is timing; it is reset at construction and at the start of
   * prepareUploadTask.
   */
  private long lastTime;
  /**
   * Module that receives status, counts and progress, both from this class and from its callbacks,
   * which reach it through this field.
   */
  SmsModule callback;
  
  /**
   * Set only by cancel(); it is read here as well as by the runnables and callbacks in this
   * package.
   */
  boolean cancelled;
  /**
   * Written by SmsDownloadCallback when the cloud check fails, and returned by checkCloudChanged.
   */
  boolean downloadFailed = false;
  /**
   * Source of the local change set (compareVersion) and the cache that SmsUploadCallback updates
   * after the last batch.
   */
  SmsContentObserver observer;
  
  public SmsBackUpProcessor(SmsModule callback) {
  	lastTime =  System.currentTimeMillis();
  	this.observer = SmsContentObserver.getInstance(null, null);
    this.callback = callback;
  }
  /** 检测短信是否有更新*/
  final boolean checkCloudChanged() {
  	// Reset before the request, so the result shows only this check; reading it right after
  	// start relies on TaskBatch finishing synchronously.
  	downloadFailed = false;
  	Log.i("SmsBackUpProccessor", "showCloudSmsCount");
  	SyncPreferences.getInstance();
  	// The request carries the stored last-sync and last-get times; its result arrives in
  	// SmsDownloadCallback.
  	long lastSync = (Long) SyncPreferences.getSmsLastSync().get();
		SyncPreferences.getInstance();
		long lastGetTime = (Long) SyncPreferences.getSmsLastSyncGetTime().get();
		// No local work is needed for this check, so the batch's runnable does nothing.
		Runnable runnable = new SmsEmptyRunnable(this);
		ResultCallback downloadCallback = new SmsDownloadCallback(this);
		DownloadSmsRequest request = new DownloadSmsRequest(false, lastGetTime, lastSync, 0, null);
		new TaskBatch(runnable , request,downloadCallback).start();
    // True means the check failed, not that the cloud changed; backUpSms stops with a network
    // error in that case.
    return downloadFailed;
  }

  
	/** 校验短信是否有更新再决定是否要备份 */
	private synchronized SmsSyncTask prepareUploadTask() {
		Log.i("SmsBackUpProccessor", "checkDownloadSmsData");
		lastTime =  System.currentTimeMillis();
		SmsSyncTask task = new SmsSyncTask(this);
		// The change set is taken before cancelled is tested; if cancelled is already set, the
		// task comes back with no changes and an empty upload list.
		SmsChangeSet changes = observer.compareVersion(false);
		if (cancelled) {
	    } else {
	      logTime("get local compareVersion");

	      task.changes = changes;
	      // A second cancel test after storing the changes returns the task before any deletes are
	      // marked.
	      if (cancelled) {
	        return task;
	      }

	      // Removed entries go through copyDeletesForUpload and markDeletes before being added to the
	      // upload list after the added and updated ones.
	      List del = SmsSyncHelper.copyDeletesForUpload(task.changes.removed);
	      SmsSyncHelper.markDeletes(del);

	      task.uploadSmsList.addAll(task.changes.added);
	      task.uploadSmsList.addAll(task.changes.updated);
	      task.uploadSmsList.addAll(del);

	      logTime("analyzed");

	      logTime("after task finish");
	      System.out.println("data: upload2Server=" + task.uploadSmsList.size());
	      Log.i("SmsBackUpProccessor","data: upload2Server=" + task.uploadSmsList.size()
	      		+" sms addInfos local size="+task.changes.added.size()
					+" sms deleteInfos local size="+task.changes.removed.size()
					+" sms updateInfos local size="+task.changes.updated.size());
	    }

		return task;
	}
	
	
	/** 获取本地短信并检查是否要备份*/
	public final void checkSyncStatus() {
		Log.i("SmsBackUpProccessor", "showSyncInfos");
		// STATUS_CHECKING goes out first; the final status depends on both the local runnable and
		// the download callback.
		callback.notifyStatus(ModuleStatus.STATUS_CHECKING);

		SyncPreferences.getInstance();
		long lastSync = (Long) SyncPreferences.getSmsLastSync().get();
		SyncPreferences.getInstance();
		long lastGetTime = (Long) SyncPreferences.getSmsLastSyncGetTime().get();

		// results[0] is the local-changed flag written by SmsLocalRunnable and results[1] the
		// cloud-changed flag written by SmsCheckDownloadCallback; results[1] stays null when the
		// download fails or the callback sees cancelled.
		Boolean[] results = new Boolean[] { false, null };
		if (!cancelled) {
			
			Runnable runnable = new SmsLocalRunnable(this, results);
			ResultCallback downloadCallback = new SmsCheckDownloadCallback(this,results);
			DownloadSmsRequest request = new DownloadSmsRequest(false, lastGetTime, lastSync, 0, null);
			new TaskBatch(runnable , request,downloadCallback).start();
			
			// With results[1] null nothing more is sent here, since on failure the callback has
			// already reported a network error. For example, local false and cloud true give
			// STATUS_CHECK_DONE_NEED_2_SYNC.
			if (results[1] != null) {
				boolean needBackup = results[0] || results[1];
				callback.notifyStatus(needBackup ? ModuleStatus.STATUS_CHECK_DONE_NEED_2_SYNC : ModuleStatus.STATUS_CHECK_DONE);
			}
		}
	}

  /**
   * Sync timestamp sent with each upload request. It is read from preferences before the first
   * batch, then replaced by SmsUploadCallback with the timestamp each batch returns.
   */
  static Long lastUploadTime;
  /**备份本地短信到云端*/
  public final void backUpSms() {
  	Log.i("SmsBackUpProccessor", "smsBackUp");
    // The cloud is queried again before uploading, and a failed query ends the backup.
    if (checkCloudChanged()) {
  		callback.notifyStatus(ModuleStatus.STATUS_NETWORK_ERROR);
			return;
		}
    
    callback.notifyStatus(ModuleStatus.STATUS_SYNC_CHECKING);
    SmsSyncTask task = prepareUploadTask();
  	if (!cancelled) {
  		
  		if(task == null){
    		callback.notifyStatus(ModuleStatus.STATUS_NETWORK_ERROR);
    		return;
    	}
  		
  		// Nothing changed locally, so the sync is reported done without sending any request.
  		if(task.uploadSmsList.size() == 0){
    		callback.notifyStatus(ModuleStatus.STATUS_SYNC_DONE);
    		return;
    	}
			callback.notifyStatus(ModuleStatus.STATUS_SYNCING);
			try {
				if (cancelled) {
					return;
				}
				// batchCount is the index of the last batch and lastBatchSize is that batch's
				// size. For example, 2500 messages give 2 and 500, i.e. slices 0-1000, 1000-2000
				// and 2000-2500; 2000 messages give 1 and 1000 after the adjustment below; 800
				// give 0 and 800.
				task.batchCount = task.uploadSmsList.size()/1000;
				task.lastBatchSize = task.uploadSmsList.size()%1000;
				// An exact multiple of 1000 would otherwise leave an empty final batch, so the
				// last full batch becomes the final one; 1000 messages end up as a single batch
				// with batchCount 0.
				if(task.lastBatchSize == 0 && task.batchCount > 0){
					task.batchCount -= 1;
					task.lastBatchSize = 1000;
				}
				task.failed = false;
				task.batchIndex = 0;
				
				SyncPreferences.getInstance();
				lastUploadTime = (Long) SyncPreferences.getSmsLastSync().get();
				
				// With a single batch the whole list is sent; otherwise only the first 1000
				// messages go here and SmsUploadCallback sends the rest.
				if(task.batchCount == 0){
					 List currentSmsList = task.uploadSmsList;
					 String smsjson = buildSmsJson(currentSmsList);
					 Log.i("SmsBackUpProccessor", "uploadsms start: 1"+ "end:" + String.valueOf(task.uploadSmsList.size()));
					 SmsUploadCallback uploadCallback = new SmsUploadCallback(this, task);
				   new UploadSmsRequest(smsjson,lastUploadTime,uploadCallback).doSync();
				 }else{
					 int start = task.batchIndex * 1000;
					 int end = task.batchIndex * 1000 +1000;
					 List currentSmsList = task.uploadSmsList.subList(start,end);
					 String smsjson = buildSmsJson(currentSmsList);
					 Log.i("SmsBackUpProccessor", "uploadsms start: 1" + "end:" + String.valueOf(1000));
					 SmsUploadCallback uploadCallback = new SmsUploadCallback(this, task);
					 new UploadSmsRequest(smsjson,lastUploadTime,uploadCallback).doSync();
				 }
				
				
			} catch (Exception e) {
				// Exceptions while building or sending the first batch are only printed, and no
				// status is sent for them.
				e.printStackTrace();
			}
		}
  }

  /**
   * Serializes each SmsObserverInfo into a JSON object and returns the array as a string. A
   * clientId of 0 is sent as an empty string, and a message whose fields throw JSONException is
   * left out, because it is added to the array only after all its fields are put.
   */
  static String buildSmsJson(List smsInfos) {
    JSONArray smsList = new JSONArray();
    for (int i = 0; i < smsInfos.size(); i++) {
    	JSONObject sms = new JSONObject();
    	SmsObserverInfo obj = (SmsObserverInfo) smsInfos.get(i);
      try {
      	
      	String clientId = "";
      	if(obj.getClientId() != 0){
      		clientId = String.valueOf(obj.getClientId());
      	}else{
      		clientId ="";
      	}
      	
      	sms.put("smsId", obj.getSmsId());
      	sms.put("clientId", clientId);
        sms.put("address", obj.getAddress());
        sms.put("date", obj.getDate());	
        sms.put("read", obj.getRead());
        sms.put("status", obj.getSmsStatus());
        sms.put("type", obj.getType());
        sms.put("body", obj.getBody());
        sms.put("protocol", obj.getProtocol());
      	
      	smsList.put(sms);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    return smsList.toString();
  }

  private void logTime(String message) {
    // Timing is printed only when SyncHelper.isDebug() is true; lastTime then restarts for the next step.
    if (SyncHelper.isDebug()) {
      System.err.println(message + " cost time:" + (System.currentTimeMillis() - lastTime));
      lastTime = System.currentTimeMillis();
    }
  }

  /**
   * Only raises the flag: nothing here stops a request already sent, and upload success handling
   * does not read it.
   */
  public final void cancel() {
    this.cancelled = true;
  }
}

/*
 * Continues an SMS backup after each upload batch. Every success adds the server's smsId-clientId
 * mappings to the shared SmsSyncTask. If more batches remain, it sends the next slice with a new
 * callback and the returned timestamp. After the last batch it drops changes the server did not
 * map, updates the observer's cache with itself as progress sink, stores the timestamp as the last
 * sync time and re-checks the cloud. A failure marks the task so that later successes do nothing.
 */
package com.renrilin.sync.util.module.sms;

import android.support.v4.app.SmsSyncHelper;
import android.util.Log;

import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.module.sms.observer.SmsChangeSet;
import com.renrilin.sync.util.module.sms.observer.SmsObserverInfo;
import com.renrilin.sync.util.module.sms.pojo.SmsIdClientId;
import com.renrilin.sync.util.module.sms.pojo.UploadSmsResult;
import com.renrilin.sync.util.module.sms.request.UploadSmsRequest;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.utils.SyncPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class SmsUploadCallback implements ResultListener, SmsProgressCallback {
	private SmsBackUpProcessor processor;
	private SmsSyncTask task;

	public SmsUploadCallback(SmsBackUpProcessor processor,SmsSyncTask task) {
		this.processor = processor;
		this.task = task;
	}

	@Override
	public final void setTotal(int total) {
	}


	@Override
	public final boolean isCancelled() {
		// Always false, so the cache update is never told to stop; cancellation affects only
		// onProgress.
		return false;
	}

	@Override
	public final void onProgress(int progress) {
		if (!processor.cancelled) {
			processor.callback.addProgress(progress);
		}
	}

	@Override
	public final void onFailed(String error) {
		processor.callback.notifyStatus(ModuleStatus.STATUS_NETWORK_ERROR);
		// Later onSuccess calls for this task return at once.
		task.failed = true;
	}

	@Override
	public final void onSuccess(Object result) {
		UploadSmsResult uploadResult = (UploadSmsResult) result;
		if(task.failed){
			return;
		}
		task.mappingList.addAll(uploadResult.mapping);
		// The last batch has been reached, so the mappings from every batch are now in
		// mappingList.
		if (task.batchIndex == task.batchCount) {
			try {
				this.processor.callback.notifyResultWithCache(uploadResult.smsNum, false);
				SmsChangeSet changes = task.changes;
				List smsIdClientIds = task.mappingList;
				Map clientIdToSmsIds = new HashMap();
				if (smsIdClientIds != null && !smsIdClientIds.isEmpty()) {
					for (Iterator it = smsIdClientIds.iterator(); it.hasNext();) {
						SmsIdClientId smsIdClientId = (SmsIdClientId) it.next();
						// Keyed by clientId; a later mapping for the same clientId replaces an
						// earlier one.
						clientIdToSmsIds.put(smsIdClientId.getClientId(), smsIdClientId.getSmsId());
					}
				}

				Map smsIdToMappings = SmsSyncHelper.mappingsBySmsId(smsIdClientIds);

		// The index is stepped back after each removal so that the element shifted into place is
		// also checked; removed entries stay only if their smsId has a mapping.
		for (int i = 0; i < changes.removed.size(); i++) {// 去除删除更新时无映射数据的信息
			SmsObserverInfo smsInfo = changes.removed.get(i);
			String smsId = smsInfo.getSmsId();
			Object mapping = smsIdToMappings.get(smsId);
			if (mapping == null) {
				changes.removed.remove(i);
				i--;
			}
		}
				// Added messages are kept only if the server returned a smsId for their clientId,
				// and that smsId is then stored on them.
				for (int i = 0; i < changes.added.size(); i++) {// 去除插入时无映射数据的信息
					long clientId =  changes.added.get(i).getClientId();
					String smsId = (String) clientIdToSmsIds.get(clientId);
					if (clientIdToSmsIds.get(clientId) == null) {
						changes.added.remove(i);
						i--;
					} else {
						changes.added.get(i).setSmsId(smsId);
						changes.added.get(i).printString();
					}
				}

				for (int i = 0; i < changes.updated.size(); i++) {// 去除跟新时无映射数据的信息
					long clientId = changes.updated.get(i).getClientId();
					if (clientIdToSmsIds.get(clientId) == null) {
						changes.updated.remove(i);
						i--;
					}

				}

				// The total given to the module counts only the changes that survived the
				// filtering above.
				int uploadCount = task.changes.added.size() + task.changes.updated.size();
				int deleteCount = task.changes.removed.size();
				this.processor.callback.setTotal(uploadCount + deleteCount);
				processor.observer.updateCacheAfterUpload(task.changes, this);
				SyncPreferences.getInstance();
				// Stored only when the cache update returns without throwing.
				SyncPreferences.getSmsLastSync().set(Long.valueOf(uploadResult.timestamp));
				Log.i("SmsBackUpProccessor", "put UploadTime:" + uploadResult.timestamp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent even when the block above threw, because the catch only prints the exception.
			processor.callback.notifyStatus(ModuleStatus.STATUS_SYNC_DONE);
			processor.checkCloudChanged();
		}

		// Example with 2500 messages (batchCount 2, lastBatchSize 500): after batch 0 the next
		// range is 1000-2000, and after batch 1 it is 2000-2500, because the last slice uses
		// lastBatchSize.
		if (task.batchIndex < task.batchCount) {
			task.batchIndex++;
			int start = task.batchIndex * 1000;
			int end = task.batchIndex * 1000 + 1000;
			if (task.batchIndex == task.batchCount) {
				end = task.batchIndex * 1000 + task.lastBatchSize;
			}
			List currentSmsList = task.uploadSmsList.subList(start, end);
			String smsjson = SmsBackUpProcessor.buildSmsJson(currentSmsList);
			SmsUploadCallback uploadCallback = new SmsUploadCallback(
					processor, task);
			Log.i("SmsBackUpProccessor", "uploadsms start: " + String.valueOf(start + 1) + "end:" + String.valueOf(end));
			// Each request carries the timestamp returned by the previous batch.
			SmsBackUpProcessor.lastUploadTime = uploadResult.timestamp;
			Log.i("SmsBackUpProccessor", "lastUploadTime:"+ SmsBackUpProcessor.lastUploadTime.toString());
			new UploadSmsRequest(smsjson,SmsBackUpProcessor.lastUploadTime,uploadCallback).doSync();
		}

	}
}

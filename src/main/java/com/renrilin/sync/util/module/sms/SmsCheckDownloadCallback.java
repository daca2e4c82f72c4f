/*
 * Completes the cloud half of SmsBackUpProcessor.checkSyncStatus. On success it stores whether the
 * cloud changed in results[1] and reports the cloud message count; on failure it reports a network
 * error and leaves results[1] null.
 */
package com.renrilin.sync.util.module.sms;

import android.util.Log;

import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.module.sms.pojo.DownloadSmsResult;
import com.renrilin.sync.util.utils.ResultCallback;

final class SmsCheckDownloadCallback implements ResultCallback {
	private SmsBackUpProcessor processor;
	private final Boolean[] results;

	SmsCheckDownloadCallback(SmsBackUpProcessor processor,Boolean[] results) {
		this.processor = processor;
		this.results = results;
	}

	@Override
	public final void onFinished(boolean success, Object result) {
		DownloadSmsResult download = (DownloadSmsResult) result;
		// Nothing is written or reported once the processor is cancelled.
		if (!processor.cancelled) {
			Log.i("SmsBackUpProccessor", "onFinished, protocolSuccess=" + success);
			int smsNum = 0;
			if (success) {
				smsNum = download.smsSize;
				boolean hasCloudChanged = download.hasChangedSms;
				results[1] = hasCloudChanged;
				processor.callback.notifyResultWithCache(smsNum, hasCloudChanged);
			} else {
				processor.callback.notifyStatus(ModuleStatus.STATUS_NETWORK_ERROR);
			}
		}
	}
}

/*
 * Handles the download result for SmsBackUpProcessor.checkCloudChanged. Success reports the cloud
 * message count with the changed flag forced to false; failure reports a network error and sets
 * downloadFailed, which checkCloudChanged returns.
 */
package com.renrilin.sync.util.module.sms;

import android.util.Log;

import com.renrilin.sync.util.api.ModuleStatus;
import com.renrilin.sync.util.module.sms.pojo.DownloadSmsResult;
import com.renrilin.sync.util.utils.ResultCallback;

final class SmsDownloadCallback implements ResultCallback {
	private SmsBackUpProcessor processor;

	SmsDownloadCallback(SmsBackUpProcessor processor) {
		this.processor = processor;
	}

	@Override
	public final void onFinished(boolean success, Object result) {
		DownloadSmsResult download = (DownloadSmsResult) result;
		if (!processor.cancelled) {
			Log.i("SmsBackUpProccessor", "onFinished, protocolSuccess=" + success);
			if (success) {
				int smsNum = download.smsSize;
				processor.callback.notifyResultWithCache(smsNum,false);
			} else {
				processor.callback.notifyStatus(ModuleStatus.STATUS_NETWORK_ERROR);
				// Set only on failure; a cancelled processor leaves it false.
				processor.downloadFailed = true;
			}
		}
	}
}

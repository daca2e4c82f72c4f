/*
 * No-op runnable that fills the local step of the TaskBatch in checkCloudChanged.
 */
package com.renrilin.sync.util.module.sms;

final class SmsEmptyRunnable implements Runnable {
	SmsEmptyRunnable(SmsBackUpProcessor smsBackUpProcessor) {
  }

	public final void run() {
	}
}

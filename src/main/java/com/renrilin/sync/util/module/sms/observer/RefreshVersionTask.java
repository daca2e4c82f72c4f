package com.renrilin.sync.util.module.sms.observer;

import java.util.List;

final class RefreshVersionTask implements Runnable {

	private SmsContentObserver observer;

	RefreshVersionTask(SmsContentObserver observer) {
		this.observer = observer;
	}

	@Override
	public final void run() {
		// Shares isRefreshing with ClearVersionTask, so a refresh and a clear never both start
		// while one is in flight. An exception inside leaves the flag set and blocks later runs.
		if (SmsContentObserver.isRefreshing) {
			return;
		}
		SmsContentObserver.isRefreshing = true;
		synchronized (observer.finalSmsInfoDB) {
			observer.finalSmsInfoDB.deleteAll(
					SmsObserverInfo.class);
			List<SmsObserverInfo> systemSMS = observer
					.getInboxSentSmsInfosList();
			// 清空程序库后，用系统短信重新填充
			if (systemSMS != null) {
				observer.saveSms(systemSMS);
			}
		}
		SmsContentObserver.isRefreshing = false;
	}
}

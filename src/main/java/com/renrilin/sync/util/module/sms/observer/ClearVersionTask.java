package com.renrilin.sync.util.module.sms.observer;

final class ClearVersionTask implements Runnable {

	private SmsContentObserver observer;

	ClearVersionTask(SmsContentObserver observer) {
		this.observer = observer;
	}

	@Override
	public final void run() {
		// Same isRefreshing guard as RefreshVersionTask; this one only empties the local table.
		if (SmsContentObserver.isRefreshing) {
			return;
		}
		SmsContentObserver.isRefreshing = true;
		synchronized (observer.finalSmsInfoDB) {
			observer.finalSmsInfoDB.deleteAll(
					SmsObserverInfo.class);
		}
		SmsContentObserver.isRefreshing = false;
	}
}

package com.renrilin.sync.util.module.sms.observer;

final class SetupSmsInfoTask implements Runnable {

	private SmsContentObserver observer;

	SetupSmsInfoTask(SmsContentObserver observer) {
		this.observer = observer;
	}

	@Override
	public final void run() {
		// The check and set of the flag are not atomic, so two runs can both pass; the lock below
		// still serializes the database work.
		if (!SmsContentObserver.isIniting) {
			SmsContentObserver.isIniting = true;
			synchronized (observer.finalSmsInfoDB) {
				// 读取一次程序库中的短信表
				observer.finalSmsInfoDB.findAll(
						SmsObserverInfo.class);
			}
			SmsContentObserver.isIniting = false;
		}

	}

}

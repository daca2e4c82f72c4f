package com.renrilin.sync.util.module.sms.observer;

final class ChangeDelayTask implements Runnable {

	private SmsContentObserver observer;

	ChangeDelayTask(SmsContentObserver observer) {
		this.observer = observer;
	}

	@Override
	public final void run() {
		// One task waits out a burst: each 100 ms sleep ends the wait unless onChange arrived
		// meanwhile. With MAX_TIME 200, steady changes can stretch the wait to roughly 200 × 100
		// ms = 20 s before the callback fires.
		try {
			if (!observer.onChangeDelay) {
				observer.onChangeDelay = true;
				// 等到一段时间内不再有变化（或变化次数达到上限）后再回调
				do {
					observer.changeWhileDelay = false;
					Thread.sleep(100);

				} while (observer.changeWhileDelay && observer.changeTimesWhileDelay < SmsContentObserver.MAX_TIME);
				observer.changeTimesWhileDelay = 0;
				observer.onChangeDelay = false;
				if (observer.mSmsCallback != null) {
					observer.mSmsCallback.onSmsChangeSettled();
				}
			} else {
				observer.changeWhileDelay = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.renrilin.sync.util.module.sms.observer;

import net.tsz.afinal.h;

/**
 * Passed to the database factory as its upgrade listener; it does nothing.
 */
final class DbUpdateListener implements h{

	DbUpdateListener(SmsContentObserver observer) {
	}
}

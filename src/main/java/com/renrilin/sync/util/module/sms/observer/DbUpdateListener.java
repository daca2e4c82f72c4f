package com.renrilin.sync.util.module.sms.observer;

import net.tsz.afinal.FinalDb;

/**
 * Passed to the database factory as its upgrade listener; it does nothing.
 */
final class DbUpdateListener implements FinalDb.DbUpdateListener{

	DbUpdateListener(SmsContentObserver observer) {
	}
}

package com.renrilin.sync.util.module.sms.observer;

import android.util.Log;

import com.renrilin.sync.util.module.sms.SmsModule;

/**
 * Default callback: once changes settle, start an SMS sync.
 */
public class SmsObserverCallback {

	public void onSmsChangeSettled() {
		Log.i("SmsObserverCallback", "callSync");
		SmsModule.getInstance().notifySyncStart();
	}

}

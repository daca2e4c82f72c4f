package com.renrilin.sync.util.service;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the push process (":push", where the push agent lives) running: an inexact alarm starts
 * this service in that process again every quarter of an hour.
 */
public class PushService extends Service {
	static final long INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

	public static void schedule(Context context) {
		SyncService.scheduleRepeating(context, PushService.class, INTERVAL);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// STICKY lets the system recreate the service after the process is killed, between alarms.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

package com.renrilin.sync.util.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.SystemClock;

import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.utils.SyncPreferences;

/**
 * Background sync: an inexact hourly alarm starts this service, which runs a sync of all modules
 * (nothing without a user). In the Wi-Fi mode (sync mode 0) it does not sync over mobile data,
 * as the sync button would have asked first.
 */
public class SyncService extends Service {
	static final long INTERVAL = AlarmManager.INTERVAL_HOUR;

	public static void scheduleSync(Context context) {
		scheduleRepeating(context, SyncService.class, INTERVAL);
	}

	/** An inexact repeating alarm that starts the service every interval. */
	static void scheduleRepeating(Context context, Class<? extends Service> service, long interval) {
		// Both services use request code 0, but their intents name different classes, so each gets
		// its own alarm. Setting the same PendingIntent again replaces that alarm.
		PendingIntent operation = PendingIntent.getService(context, 0,
				new Intent(context, service),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device. The first run comes one interval after
		// scheduling, not at once.
		alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + interval, interval, operation);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean wifiMode = ((Integer) SyncPreferences.getSyncMode().getValue()).intValue() == 0;
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network counts as not mobile, so the sync is still tried.
		boolean mobile = info != null && info.isConnectedOrConnecting()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
		if (!(wifiMode && mobile)) {
			SyncManager.getInstance().startSync();
		}
		// stopSelf(startId) does not stop the service if a newer start has come. NOT_STICKY means
		// only the next alarm starts it again.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

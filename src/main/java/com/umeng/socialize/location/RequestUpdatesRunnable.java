package com.umeng.socialize.location;

import android.location.LocationListener;

/**
 * Asks the holder's location manager for updates; LocationFetcher posts it to the Activity's UI thread.
 */
final class RequestUpdatesRunnable implements Runnable {

	private final LocationManagerHolder holder;
	private final String provider;
	private final long minTime;
	private final float minDistance;
	private final LocationListener listener;

	RequestUpdatesRunnable(LocationManagerHolder holder, String provider, long minTime, float minDistance,
			LocationListener listener) {
		this.holder = holder;
		this.provider = provider;
		this.minTime = minTime;
		this.minDistance = minDistance;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The manager can be gone by the time the posted runnable runs; then nothing is requested.
		// This form of requestLocationUpdates delivers updates on the calling thread's Looper,
		// which is why it runs on the UI thread.
		if (holder.locationManager != null) {
			holder.locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
		}
	}
}

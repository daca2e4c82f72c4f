/*
 * Runs a LocationFetcher lookup on an AsyncTask background thread and returns the found Location,
 * or null, as the task result.
 */
package com.umeng.socialize.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.umeng.socialize.utils.SocializeLog;

public class LocationTask extends AsyncTask {

	private LocationFetcher fetcher;

	public LocationTask(LocationFetcher fetcher) {
		this.fetcher = fetcher;
	}

	/**
	 * Up to 20 rounds, each trying the current provider then network, with a 500 ms sleep after a
	 * miss, giving about 10 seconds before null.
	 */
	private Location fetchLocationWithRetry() {
		int loopTime = 0;
		Location location = null;
		while (loopTime < 20) {
			try {
				location = fetcher.getLocation();
				if (location == null) {
					SocializeLog.debug("Location", "Fetch gps info from default failed,then fetch form network..");
					// if the location from default provider is null, we set
					// provider to network, and retrieve location again
					this.fetcher.setProvider(LocationManager.NETWORK_PROVIDER);
					location = fetcher.getLocation();
					// Clears the override so a later round does not stay on network when no best
					// provider is found.
					this.fetcher.setProvider(null);
				}
				if (location == null) {
					Thread.sleep(500);
				} else {
					return location;
				}
				loopTime++;
			} catch (InterruptedException e) {
				// An interrupt, such as from cancel(true), ends the retries with a null result.
				return null;
			}
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchLocationWithRetry();
	}
}

/*
 * Finds a device location through the LocationManager held by a LocationManagerHolder. start swaps
 * in a fresh listener and calls getLocation. getLocation picks fine or coarse accuracy from the
 * granted permission and has fetchLocation choose a provider and read its last known fix. A fix
 * once found is cached in lastLocation, and later getLocation calls return it without querying
 * again.
 */
package com.umeng.socialize.location;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.utils.PermissionUtils;

public class LocationFetcher {
	private static final String TAG = LocationFetcher.class.getName();

	private String provider;
	private LocationListenerStub listener = null;
	private LocationManagerHolder locationHolder;
	private Context context;
	private Location lastLocation;

	/**
	 * Reads locationHolder without a null check, so setLocationHolder must have been called before
	 * any permission-granted lookup.
	 */
	private void fetchLocation(Context context, int accuracy) {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(accuracy);

		String provider = null;

		if (locationHolder.locationManager == null) {
			provider = null;
		} else {
			provider = locationHolder.locationManager.getBestProvider(criteria, true);
		}

		// A null best provider keeps the earlier one, such as the NETWORK_PROVIDER that
		// LocationTask sets through setProvider.
		if (provider != null) {
			this.provider = provider;
		}

		Log.d(TAG, "Get location from " + this.provider);

		try {
			// A null or empty provider skips the lookup, and an IllegalArgumentException for an
			// unknown provider is caught; both leave lastLocation unchanged.
			if (!TextUtils.isEmpty(this.provider)) {
				Location location = null;
				if (locationHolder.locationManager != null) {
					location = locationHolder.locationManager.getLastKnownLocation(this.provider);
				}

				if (location != null) {
					this.lastLocation = location;
				} else {
					// With no last known fix, updates are requested only for an enabled provider,
					// an existing listener and an Activity context; lastLocation is not filled
					// here.
					if(locationHolder.locationManager == null) {
						return;
					}
					boolean isProviderEnabled = locationHolder.locationManager.isProviderEnabled(this.provider);
					if (isProviderEnabled) {
						if (listener != null) {
							if (context instanceof Activity) {
								// location updates are requested on the UI thread
								((Activity) context).runOnUiThread(new RequestUpdatesRunnable(locationHolder,
										this.provider, 1L, 0.0F, listener));
							}
						}
					}
				}
			}
		} catch (IllegalArgumentException e) {

		}
	}

	/**
	 * stop request location update
	 */
	public final void stopUpdates() {
		// Does nothing until both a holder and a listener exist, so it can run before the first
		// start.
		if (locationHolder != null && listener != null) {
			if (locationHolder.locationManager != null) {
				locationHolder.locationManager.removeUpdates(listener);
			}
		}
	}

	/**
	 * request location update
	 */
	public final void start(Context context) {
		// The earlier listener is removed before a fresh one is made, so stopUpdates removes the
		// only one registered.
		stopUpdates();
		this.context = context;
		this.listener = new LocationListenerStub();
		getLocation();
	}

	public final void setLocationHolder(LocationManagerHolder holder) {
		this.locationHolder = holder;
	}

	public final void setProvider(String provider) {
		this.provider = provider;
	}

	/**
	 * get Location Result
	 */
	public final Location getLocation() {
		// Only an empty cache triggers a lookup; fine permission is tried first, and with neither
		// permission nothing is queried and null is returned.
		if (lastLocation == null) {
			if (PermissionUtils.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
				fetchLocation(context, Criteria.ACCURACY_FINE);
			} else if (PermissionUtils.checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
				fetchLocation(context, Criteria.ACCURACY_COARSE);
			}
		}

		return lastLocation;
	}

}

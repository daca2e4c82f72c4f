/*
 * Implements LocationListener with empty callbacks, so it only serves as a handle: LocationFetcher
 * registers and removes it for updates and ignores each delivered fix.
 */
package com.umeng.socialize.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class LocationListenerStub implements LocationListener {
	@Override
	public final void onLocationChanged(Location location) {
	}

	@Override
	public final void onProviderDisabled(String provider) {

	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}

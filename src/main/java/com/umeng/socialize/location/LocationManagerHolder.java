/*
 * Holds the system LocationManager, which init sets only when fine or coarse location permission
 * is granted; otherwise it stays null, and LocationFetcher checks it before each manager call.
 */
package com.umeng.socialize.location;

import android.content.Context;
import android.location.LocationManager;

import com.umeng.socialize.utils.PermissionUtils;

public final class LocationManagerHolder {
    LocationManager locationManager = null;

    public final void init(Context context) {
        if (PermissionUtils.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION")
                || PermissionUtils.checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }
}

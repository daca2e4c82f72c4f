// Stand-in for the Umeng social SDK's permission check (PermissionUtils), on the host's check.
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
	public static boolean checkPermission(Context context, String permission) {
		return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}

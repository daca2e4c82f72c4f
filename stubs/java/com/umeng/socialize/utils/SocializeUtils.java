// Stand-in for the Umeng social SDK's helpers (SocializeUtils).
package com.umeng.socialize.utils;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class SocializeUtils {
	public static void saveAppKeys(Context context, Map keys) {
	}

	public static void saveAppSecrets(Context context, Map secrets) {
	}

	public static void showErrorTip(Context context, SHARE_MEDIA platform, int status) {
		Log.w("SocializeUtils", "status " + status + " for " + platform);
	}
}

// Stand-in for the Umeng social SDK's token store (OauthUtils): no token is ever kept.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthUtils {
	public static void clearToken(Context context, SHARE_MEDIA platform) {
	}

	public static void clearAuthInfo(Context context, SHARE_MEDIA platform) {
	}
}

package com.umeng.socialize.controller.auth;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.ControllerInfo;
import com.umeng.socialize.bean.PlatformAccount;
import com.umeng.socialize.bean.RequestEntity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * State shared by the sign-in tasks and listeners: the controller info and the per-platform app keys and
 * secrets (keyed by SHARE_MEDIA name).
 */
class AuthController {

	/**
	 * This one info object is shared by every request controller made here, so initializing it
	 * once covers all of them.
	 */
	ControllerInfo info = new ControllerInfo();
	Map appKeys = new HashMap();
	Map appSecrets = new HashMap();

	/** The app ships no built-in app key, so a platform only has the keys fetched into appKeys. */
	boolean hasDefaultAppkey(SHARE_MEDIA platform) {
		return false;
	}

	/** Nothing reads a platform's authorization data back, so none is kept. */
	void saveAuthData(Context context, SHARE_MEDIA platform, Bundle bundle) {
	}

	/** Binds the account on the social server and returns its status (200 when bound). */
	Integer bindAccount(Context context, PlatformAccount account) {
		// Creates a new request controller over the shared info for each bind.
		return new AuthRequestController(info).request(context, new RequestEntity()).getStatus();
	}
}

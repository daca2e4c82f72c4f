/*
 * Fetches app information off the main thread for an AuthController, then reports the caller's
 * parameter map to an AppKeyListener. runInBackground first initializes the owner's shared
 * ControllerInfo through a temporary BaseAuthController when its initialized flag is false, then
 * sends an AppInfoRequest through SocializeClient. onResult does not read the response's content
 * and calls the listener's onStart and onComplete in that order.
 */
package com.umeng.socialize.controller.auth;

import android.content.Context;

import com.umeng.socialize.common.BackgroundTask;
import com.umeng.socialize.controller.listener.AppKeyListener;
import com.umeng.socialize.net.AppInfoRequest;
import com.umeng.socialize.net.AppInfoResponse;
import com.umeng.socialize.net.base.SocializeClient;

import java.util.Map;

final class AppInfoTask extends BackgroundTask {

	private final Context context;
	private AuthController owner;
	private final AppKeyListener listener;
	private final Map params;

	AppInfoTask(AuthController owner, Context context, AppKeyListener listener, Map appkey) {
		this.owner = owner;
		this.context = context;
		this.listener = listener;
		this.params = appkey;
	}

	@Override
	protected final void onResult(Object result) {
		super.onResult((AppInfoResponse) result);
		listener.onStart();
		// The listener receives the map given to the constructor, not data taken from the
		// response.
		listener.onComplete(this.params);
	}

	@Override
	protected final Object runInBackground() {
		// Initialization runs before the request so that the AppInfoRequest is built from an
		// initialized owner.info.
		if (owner.info.initialized == false) {
			BaseAuthController auth = new BaseAuthController(
					owner.info);
			auth.ensureInitialized(context);
		}
		return (AppInfoResponse) new SocializeClient().execute(new AppInfoRequest(context, owner.info));
	}

}

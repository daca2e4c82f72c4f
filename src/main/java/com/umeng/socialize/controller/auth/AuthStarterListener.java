package com.umeng.socialize.controller.auth;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.AuthListener;
import com.umeng.socialize.exception.SocializeException;

/**
 * The listener an AuthStarter hands to the platform handler: keeps the result bundle in the starter's
 * extras and passes every event on to the starter's listener.
 */
final class AuthStarterListener implements AuthListener {

	private final AuthStarter starter;

	AuthStarterListener(AuthStarter starter) {
		this.starter = starter;
	}

	@Override
	public final void onStart(SHARE_MEDIA platform) {
		// The starter's listener is optional. Without one, events are dropped, but onComplete
		// still keeps the bundle.
		if (starter.listener != null) {
			starter.listener.onStart(platform);
		}
	}

	@Override
	public final void onComplete(Bundle bundle, SHARE_MEDIA platform) {
		// Stored before the starter's listener is told, so that listener already finds the bundle
		// in the starter's extras.
		starter.extras = bundle;
		if (starter.listener != null) {
			starter.listener.onComplete(bundle, platform);
		}
	}

	@Override
	public final void onError(SocializeException exception, SHARE_MEDIA platform) {
		// Errors and cancels leave the previous extras in place.
		if (starter.listener != null) {
			starter.listener.onError(exception, platform);
		}
	}

	@Override
	public final void onCancel(SHARE_MEDIA platform) {
		if (starter.listener != null) {
			starter.listener.onCancel(platform);
		}
	}
}

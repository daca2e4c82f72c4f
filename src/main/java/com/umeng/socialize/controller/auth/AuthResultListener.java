/*
 * Sits between an authorization flow and the caller's listeners. Each outcome first updates the
 * owner's stored auth status and credential data, then goes to the single callback, and afterwards
 * to each element of the callbacks array in array order. A non-null bundle sets status 1 and is
 * saved through the owner. A null bundle, an error or a cancel sets status 0, and errors and
 * cancels also clear the platform's token and auth info through OauthUtils. onStart only forwards.
 */
package com.umeng.socialize.controller.auth;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.AuthListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthUtils;

final class AuthResultListener implements AuthListener {

	private final Context context;
	private AuthController owner;
	private final AuthListener[] callbacks;
	private final AuthListener callback;

	AuthResultListener(AuthController owner,Context context, AuthListener callback, AuthListener[] callbacks) {
		this.owner = owner;
		this.context = context;
		this.callback = callback;
		this.callbacks = callbacks;
	}

	@Override
	public final void onComplete(Bundle bundle, SHARE_MEDIA platform) {
		// A null bundle counts as failure: status 0 is stored and nothing is saved, but the
		// listeners still get onComplete with the null bundle.
		if (bundle != null) {
			// The status is written before any callback runs, so a listener that reads owner.info
			// sees the new state.
			this.owner.info.setAuthStatus(this.context, platform, 1);
			this.owner.saveAuthData(this.context, platform, bundle);
		} else {
			this.owner.info.setAuthStatus(this.context, platform, 0);
		}

		if (this.callback != null) {
			this.callback.onComplete(bundle, platform);
		}

		// A null array skips the fan-out entirely, and an empty array loops zero times.
		if (this.callbacks != null) {
			AuthListener[] listeners;
			int count = (listeners = this.callbacks).length;

			for (int index = 0; index < count; ++index) {
				AuthListener listener = listeners[index];
				listener.onComplete(bundle, platform);
			}
		}

	}

	@Override
	public final void onError(SocializeException exception, SHARE_MEDIA platform) {
		this.owner.info.setAuthStatus(this.context, platform, 0);
		// Both the token and the stored auth info for this platform are cleared, the same as on
		// cancel.
		OauthUtils.clearToken(context, platform);
		OauthUtils.clearAuthInfo(context, platform);

		if (this.callback != null) {
			this.callback.onError(exception, platform);
		}

		if (this.callbacks != null) {
			AuthListener[] listeners;
			int count = (listeners = this.callbacks).length;

			for (int index = 0; index < count; ++index) {
				AuthListener listener = listeners[index];
				listener.onError(exception, platform);
			}
		}

	}

	@Override
	public final void onCancel(SHARE_MEDIA platform) {
		this.owner.info.setAuthStatus(this.context, platform, 0);
		OauthUtils.clearToken(context, platform);
		OauthUtils.clearAuthInfo(context, platform);

		if (this.callback != null) {
			this.callback.onCancel(platform);
		}
		if (this.callbacks != null) {
			AuthListener[] listeners;
			int count = (listeners = this.callbacks).length;

			for (int index = 0; index < count; ++index) {
				AuthListener listener = listeners[index];
				listener.onCancel(platform);
			}
		}

	}

	@Override
	public final void onStart(SHARE_MEDIA platform) {
		// Start changes no stored state; it is only forwarded.
		if (this.callback != null) {
			this.callback.onStart(platform);
		}

		if (this.callbacks != null) {
			AuthListener[] listeners;
			int count = (listeners = this.callbacks).length;

			for (int index = 0; index < count; ++index) {
				AuthListener listener = listeners[index];
				listener.onStart(platform);
			}
		}

	}
}

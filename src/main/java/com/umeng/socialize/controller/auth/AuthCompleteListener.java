/*
 * Wraps a StatusListener so that a successful status also records an action for the account's
 * platform. onStart and onComplete are forwarded only when the wrapped listener is non-null, and
 * the recording happens before the forward.
 */
package com.umeng.socialize.controller.auth;

import android.content.Context;

import com.umeng.socialize.bean.ControllerInfo;
import com.umeng.socialize.bean.PlatformAccount;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.StatusListener;

final class AuthCompleteListener implements StatusListener {

	private final StatusListener listener;
	private final PlatformAccount info;
	private final Context context;

	AuthCompleteListener(AuthController owner, StatusListener listener,
			PlatformAccount info, Context context) {
		this.listener = listener;
		this.info = info;
		this.context = context;
	}

	@Override
	public final void onStart() {
		if (listener != null) {
			listener.onStart();
		}
	}

	@Override
	public final void onComplete(int status, ControllerInfo platform) {
		// Recording needs both status 200 and a supplied account; any other status, or a null
		// account, skips recording but still forwards the call.
		if (status == 200 && info != null) {
			SHARE_MEDIA plat = SHARE_MEDIA.convertToEmun(info.platform);
			ControllerInfo.recordAction(context, plat, 13);
		}

		if (listener != null) {
			listener.onComplete(status, platform);
		}

	}

}

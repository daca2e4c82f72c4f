/*
 * Decorates an AuthListener with failure toasts. onComplete shows a toast when the bundle has no
 * non-empty "uid", and onError always shows the same toast. Each event is then passed to the
 * wrapped callback when there is one, while cancel and start only forward.
 */
package com.umeng.socialize.controller.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.AuthListener;
import com.umeng.socialize.exception.SocializeException;

final class ToastAuthListener implements AuthListener {

	private final Context context;
	private final AuthListener callback;

	ToastAuthListener(AuthController owner,AuthListener callback, Context context) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	public final void onComplete(Bundle bundle, SHARE_MEDIA platform) {
		// TextUtils.isEmpty treats a missing and an empty uid alike as failure, yet onComplete
		// still reaches the callback.
		if (TextUtils.isEmpty(bundle.getString("uid"))) {
			// Duration 1 is Toast.LENGTH_LONG.
			Toast.makeText(this.context,
					"\u6388\u6743\u5931\u8d25,\u8bf7\u91cd\u8bd5\uff01", 1).show();
		}

		if (this.callback != null) {
			this.callback.onComplete(bundle, platform);
		}

	}

	@Override
	public final void onCancel(SHARE_MEDIA platform) {
		if (this.callback != null) {
			this.callback.onCancel(platform);
		}

	}

	@Override
	public final void onError(SocializeException exception, SHARE_MEDIA platform) {
		// The toast is shown before the error is forwarded.
		Toast.makeText(this.context, "\u6388\u6743\u5931\u8d25,\u8bf7\u91cd\u8bd5\uff01",
				1).show();
		if (this.callback != null) {
			this.callback.onError(exception, platform);
		}
	}

	@Override
	public final void onStart(SHARE_MEDIA platform) {
		if (this.callback != null) {
			this.callback.onStart(platform);
		}

	}
}

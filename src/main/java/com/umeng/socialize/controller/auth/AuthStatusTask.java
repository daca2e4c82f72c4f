/*
 * Binds a platform account off the main thread through owner.bindAccount and reports the integer
 * status to a StatusListener. The listener's onStart fires at task start. onResult shows an error
 * tip through SocializeUtils for any status other than 200, then passes the status together with
 * owner.info.
 */
package com.umeng.socialize.controller.auth;

import android.content.Context;

import com.umeng.socialize.bean.PlatformAccount;
import com.umeng.socialize.common.BackgroundTask;
import com.umeng.socialize.controller.listener.StatusListener;
import com.umeng.socialize.utils.SocializeUtils;

final class AuthStatusTask extends BackgroundTask {

	private final PlatformAccount info;
	private final Context context;
	private final StatusListener listener;
	private AuthController owner;

	AuthStatusTask(AuthController owner,StatusListener listener, Context context, PlatformAccount info) {
		this.owner = owner;
		this.listener = listener;
		this.context = context;
		this.info = info;
	}

	@Override
	protected final void onStart() {
		super.onStart();
		listener.onStart();
	}

	@Override
	protected final void onResult(Object obj) {
		Integer result = (Integer) obj;
		super.onResult(result);
		if (200 != result) {
			SocializeUtils.showErrorTip(context,null, result);
		}
		// The listener is called for success and failure alike, after any tip.
		listener.onComplete(result, owner.info);
	}

	@Override
	protected final Object runInBackground() {
		return owner.bindAccount(context, this.info);
	}

}

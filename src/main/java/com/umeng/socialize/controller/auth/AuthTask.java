/*
 * Runs one AuthRequestController.request in the background with the stored entity and path
 * arguments. The listener's onStart comes before the request. Afterwards a non-200 status brings
 * up an error tip naming the media, and the listener's onComplete is called with no arguments, so
 * a listener cannot read the status from it.
 */
package com.umeng.socialize.controller.auth;

import android.content.Context;

import com.umeng.socialize.bean.ControllerInfo;
import com.umeng.socialize.bean.RequestEntity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusResponse;
import com.umeng.socialize.common.BackgroundTask;
import com.umeng.socialize.controller.listener.RequestListener;
import com.umeng.socialize.utils.SocializeUtils;

/**
 * 授权的task
 * 
 */
final class AuthTask extends BackgroundTask {
		
	private final RequestListener listener;
	private final AuthRequestController auth;
	private final Context context;
	private final RequestEntity request;
	private final String[] args;
	private final SHARE_MEDIA media;
	private AuthSession owner;

	AuthTask(AuthSession owner, RequestListener listener,AuthRequestController auth,Context context,RequestEntity request,String[] args,SHARE_MEDIA media) {
		this.listener = listener;
		this.auth = auth;
		this.context = context;
		this.request = request;
		this.args = args;
		this.media = media;
		this.owner = owner;
	}

	@Override
	protected final void onStart() {
		super.onStart();
		if (this.listener != null) {
			this.listener.onStart();
		}
	}


	@Override
	protected final void onResult(Object result) {
		StatusResponse res = (StatusResponse) result;
		super.onResult(res);
		if (200 != res.getStatus()) {
			// The tip is shown even when there is no listener.
			SocializeUtils.showErrorTip(this.context,media, res.getStatus());
		}
		if (this.listener != null) {
			res.getStatus();
			ControllerInfo info = this.owner.info;
			listener.onComplete();
		}
	}

	@Override
	protected final Object runInBackground() {
		// AuthRequestController returns -104 when initialization fails and -102 in place of a null
		// result, so onResult receives a StatusResponse from this call.
		return auth.request(this.context, this.request, this.args);
	}

}

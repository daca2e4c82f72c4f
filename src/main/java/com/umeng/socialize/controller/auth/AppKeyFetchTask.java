/*
 * Requests the app keys off the main thread for an AuthController and reports them to an
 * AppKeyListener. runInBackground makes sure a BaseAuthController over the owner's ControllerInfo
 * has been initialized before sending an AppKeyRequest. onResult works on the owner's appKeys and
 * appSecrets maps, saves both through SocializeUtils and passes the keys to the listener, or
 * passes null when there is no response.
 */
package com.umeng.socialize.controller.auth;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.BackgroundTask;
import com.umeng.socialize.controller.listener.AppKeyListener;
import com.umeng.socialize.net.AppKeyRequest;
import com.umeng.socialize.net.AppKeyResponse;
import com.umeng.socialize.net.base.SocializeClient;
import com.umeng.socialize.utils.SocializeUtils;

final class AppKeyFetchTask extends BackgroundTask {
	private final Context context;
	private AuthController owner;
	private final AppKeyListener listener;

	AppKeyFetchTask(AuthController owner,AppKeyListener listener, Context context) {
		this.listener = listener;
		this.context= context;
		this.owner = owner;
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// The listener's onStart fires from the task's start hook, before the network request
		// runs.
		listener.onStart();
	}

	@Override
	protected final void onResult(Object obj) {
		AppKeyResponse result = (AppKeyResponse) obj;
		
		// Only whether the response is null is checked; none of its fields are read here.
		if (result != null) {
			owner.appSecrets = null;
			owner.appKeys = null;
			String qzone = SHARE_MEDIA.QZONE.toString();
			String qq = SHARE_MEDIA.QQ.toString();
			owner.appSecrets.put(qq, (String) owner.appSecrets.get(qzone));
			owner.appKeys.put(qq, owner.appKeys.get(qzone));
			SocializeUtils.saveAppKeys(context, owner.appKeys);
			SocializeUtils.saveAppSecrets(context, owner.appSecrets);
			if (listener != null) {
				listener.onComplete(owner.appKeys);
			}
		} else {
			listener.onComplete(null);
		}
	}

	@Override
	protected final Object runInBackground() {
		BaseAuthController auth = new BaseAuthController(owner.info);
		// When ensureInitialized returns false, initialize is called on the same helper, so the
		// request below is sent after an initialization attempt on the owner.info it also reads.
		if (auth.ensureInitialized(context) == false) {
			auth.initialize(context);
		}
		return (AppKeyResponse) new SocializeClient().execute(new AppKeyRequest(this.context, owner.info));
	}

}

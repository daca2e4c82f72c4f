package com.umeng.socialize.controller.auth;

import android.content.Context;

import com.umeng.socialize.bean.ControllerInfo;
import com.umeng.socialize.bean.RequestEntity;
import com.umeng.socialize.bean.StatusResponse;
import com.umeng.socialize.net.base.SocializeClient;

/**
 * Sends requests for one controller info through the social client. A missing response is null from
 * request and -102 from requestStatus.
 */
class BaseAuthController {

	final ControllerInfo info;

	BaseAuthController(ControllerInfo info) {
		this.info = info;
	}

	/** Initializes the info when it is not yet, and tells whether it now is. */
	boolean ensureInitialized(Context context) {
		// Initializes at most once per info object. Controllers that share an info also share its
		// flag.
		if (!info.initialized) {
			initialize(context);
		}
		return info.initialized;
	}

	void initialize(Context context) {
		info.initialized = true;
	}

	public StatusResponse request(Context context, RequestEntity entity, String... path) {
		// A null result from the client passes the cast and is returned as null.
		return (StatusResponse) new SocializeClient().execute(entity);
	}

	public int requestStatus(Context context) {
		StatusResponse res = (StatusResponse) new SocializeClient().execute(new RequestEntity());
		// -102 marks a missing response, so it cannot be mistaken for a real status.
		return res == null ? -102 : res.getStatus();
	}
}

/*
 * Overrides request and requestStatus so that each first calls ensureInitialized and returns a
 * fixed negative code, without calling the base method, when that fails.
 */
package com.umeng.socialize.controller.auth;

import android.content.Context;

import com.umeng.socialize.bean.ControllerInfo;
import com.umeng.socialize.bean.RequestEntity;
import com.umeng.socialize.bean.StatusResponse;

/**
 * 只有在初始化成功后才转发请求的控制器
 */
public class AuthRequestController extends BaseAuthController {

	public AuthRequestController(ControllerInfo info) {
		super(info);
	}

	@Override
	public final StatusResponse request(Context context, RequestEntity entity, String... path) {
		if (super.ensureInitialized(context)) {
			StatusResponse res = super.request(context, entity, path);
			// A null from the base request becomes status -102, so callers get a non-null
			// StatusResponse. An uninitialized controller gives -104 instead.
			if (res == null) {
				res = new StatusResponse(-102);
			}
			return res;
		} else {
			return new StatusResponse(-104);
		}
	}

	@Override
	public final int requestStatus(Context context) {
		if (super.ensureInitialized(context)) {
			return super.requestStatus(context);
		} else {
			// requestStatus reports an uninitialized controller as -102, while request reports the
			// same case as -104.
			return -102;
		}
	}


}

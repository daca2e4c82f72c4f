/*
 * Request to /userInfoShow sending the push registration id as device_token and Build.MODEL as
 * deviceName, both read when the request is built; the reply becomes a UserInfo.
 */
package com.renrilin.sync.util.request;

import android.os.Build;

import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.UserInfo;
import com.renrilin.sync.util.utils.PushManager;

import org.json.JSONObject;

public final class ShowUserInfoRequest extends AuthRetryProtocol {
	
	public ShowUserInfoRequest(ResultListener listener) {
		super("/userInfoShow", "device_token", PushManager.registrationId, "deviceName", Build.MODEL);
		setListener(listener);
	}

	@Override
	protected final Object parseResponse(JSONObject json) {
		return new UserInfo(json);
	}

}

/*
 * Request to /log_out sending PushManager.registrationId as device_token, read when the request is
 * built; parseResponse turns the reply into a User.
 */
package com.renrilin.sync.util.request;

import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.utils.PushManager;

import org.json.JSONObject;

public final class LogoutRequest extends AuthRetryProtocol {

	public LogoutRequest(ResultListener listener) {
		super("/log_out", "device_token", PushManager.registrationId);
		setListener(listener);
	}

	@Override
	protected final Object parseResponse(JSONObject json) {
		return new User(json);
	}
}

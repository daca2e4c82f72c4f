package com.renrilin.sync.util.request;

import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.UserInfo;

import org.json.JSONObject;

/**
 * Sends the token to the two-argument super constructor and overrides the request type; the reply
 * is parsed as user info.
 */
public final class GetUserInfoRequest extends AuthRetryProtocol {
	
	public GetUserInfoRequest(String token, ResultListener listener) {
		super(true, token);
		setListener(listener);
	}

	@Override
	protected final int getRequestType() {
		return 1;
	}

	@Override
	protected final Object parseResponse(JSONObject json) {
		return new UserInfo(json);
	}

}

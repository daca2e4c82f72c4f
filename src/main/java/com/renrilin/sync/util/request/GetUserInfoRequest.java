package com.renrilin.sync.util.request;

import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.UserInfo;

import org.json.JSONObject;

/**
 * Sends the URL to the two-argument super constructor and overrides the request type; the reply
 * is parsed as user info.
 */
public final class GetUserInfoRequest extends AuthRetryProtocol {
	
	public GetUserInfoRequest(String url, ResultListener listener) {
		super(true, url);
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

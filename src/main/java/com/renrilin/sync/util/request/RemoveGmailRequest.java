package com.renrilin.sync.util.request;

import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.User;

import org.json.JSONObject;

/**
 * Request to /gmailRemove with no extra parameters that overrides the request type with 1; the
 * reply is parsed into a User.
 */
public final class RemoveGmailRequest extends AuthRetryProtocol {

	public RemoveGmailRequest(ResultListener listener) {
		super("/gmailRemove");
		setListener(listener);
	}
	
	@Override
	protected final int getRequestType() {
		return 1;
	}

	@Override
	protected final Object parseResponse(JSONObject json) {
		return new User(json);
	}

}

/*
 * Request built on AuthRetryProtocol for /clearAllContact with no extra parameters; parseResponse
 * turns the reply JSON into a User for the given listener.
 */
package com.renrilin.sync.util.request;

import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.User;

import org.json.JSONObject;

public final class ClearContactRequest extends AuthRetryProtocol {

	public ClearContactRequest(ResultListener listener) {
		super("/clearAllContact");
		setListener(listener);
	}

	@Override
	protected final Object parseResponse(JSONObject json) {
		return new User(json);
	}

}

/*
 * Request to /passwordValidate sending the entered password under the key password; parseResponse
 * turns the reply JSON into a UserInfo.
 */
package com.renrilin.sync.util.request;

import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.UserInfo;

import org.json.JSONObject;

public final class ValidatePasswordRequest extends AuthRetryProtocol {

	public ValidatePasswordRequest(String password, ResultListener listener) {
		super("/passwordValidate", "password", password);
		setListener(listener);
	}

	@Override
	protected final Object parseResponse(JSONObject json) {
		return new UserInfo(json);
	}

}

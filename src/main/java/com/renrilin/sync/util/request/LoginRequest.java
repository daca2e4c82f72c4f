/*
 * Request to /login with username and password. parseResponse builds a User from the reply and
 * stores the typed password on it; the password field exists only to carry that value to
 * parseResponse.
 */
package com.renrilin.sync.util.request;

import com.renrilin.sync.util.protocol.BaseProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.User;

import org.json.JSONObject;

public final class LoginRequest extends BaseProtocol {
	private String password;

	public LoginRequest(String phone, String password, ResultListener listener) {
		super("/login", "username", phone, "password", password);
		this.password = password;
		setListener(listener);
	}

	@Override
	protected final Object parseResponse(JSONObject json) {
		User user = new User(json);
		user.setPassword(password);
		return user;
	}

}

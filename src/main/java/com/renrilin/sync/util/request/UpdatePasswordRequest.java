/*
 * Request to /passwordUpdate with phone, new password, zone and code that overrides the request
 * type with 3. parseResponse builds a User from the reply and puts the phone and password given
 * here on it; the fields only carry those values to that step.
 */
package com.renrilin.sync.util.request;

import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.User;

import org.json.JSONObject;

public final class UpdatePasswordRequest extends AuthRetryProtocol {
	private String phone;
	private String password;

	public UpdatePasswordRequest(String phone, String password, String zone, String code, ResultListener listener) {
		super("/passwordUpdate", "username", phone, "password", password, "zone", zone, "code", code);
		this.phone = phone;
		this.password = password;
		setListener(listener);
	}

	@Override
	protected final Object parseResponse(JSONObject json) {
		User user = new User(json);
		user.setPhone(phone);
		user.setPassword(password);
		return user;
	}

	@Override
	protected final int getRequestType() {
		return 3;
	}
}

/*
 * Request to /regist with phone, password, zone and code. parseResponse builds a User from the
 * reply and sets the phone and password given here on it; the two fields exist only to carry those
 * values to that step.
 */
package com.renrilin.sync.util.request;

import com.renrilin.sync.util.protocol.BaseProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.User;

import org.json.JSONObject;

public final class RegisterRequest extends BaseProtocol {
	private String phone;
	private String password;

	public RegisterRequest(String phone, String password, String zone, String code, ResultListener listener) {
		super("/regist", "username", phone, "password", password, "zone", zone, "code", code);
		setListener(listener);
		this.phone = phone;
		this.password = password;
	}

	@Override
	protected final Object parseResponse(JSONObject json) {
		User user = new User(json);
		user.setPhone(phone);
		user.setPassword(password);
		return user;
	}

}

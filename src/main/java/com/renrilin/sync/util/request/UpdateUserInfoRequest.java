/*
 * Request to /userInfoUpdate sending the current account's username, plus value as nickname; the
 * reply becomes a UserInfo. A signed-in account is required, since getAccount() is dereferenced in
 * the constructor.
 */
package com.renrilin.sync.util.request;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.UserInfo;

import org.json.JSONObject;

public final class UpdateUserInfoRequest extends AuthRetryProtocol {
	
	public UpdateUserInfoRequest(int key, String value, ResultListener listener) {
		super("/userInfoUpdate", "username", SyncApp.getInstance().getAccount().getUsername(), "nickname", value);
		setListener(listener);
	}

	@Override
	protected final Object parseResponse(JSONObject json) {
		return new UserInfo(json);
	}
}

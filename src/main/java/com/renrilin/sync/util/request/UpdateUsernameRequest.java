/*
 * Request to /usernameUpdate sending the new username, the current account's username as
 * username_old, and zone and code. The reply becomes a UserInfo, and a signed-in account must
 * exist when the request is built.
 */
package com.renrilin.sync.util.request;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.UserInfo;

import org.json.JSONObject;

public final class UpdateUsernameRequest extends AuthRetryProtocol {
	
	public UpdateUsernameRequest(String newUsername, String zone, String code, ResultListener listener) {
		super("/usernameUpdate", "username", newUsername, "username_old", SyncApp.getInstance().getAccount().getUsername(), "zone", zone, "code", code);
		setListener(listener);
	}

	@Override
	protected final Object parseResponse(JSONObject json) {
		return new UserInfo(json);
	}
}

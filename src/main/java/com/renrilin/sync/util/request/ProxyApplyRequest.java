/*
 * Request to baseUrl plus /proxyApply, passed with true to the two-argument super constructor and
 * overriding the request type with 1; the reply becomes a ProxyUser.
 */
package com.renrilin.sync.util.request;

import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.ProxyUser;

import org.json.JSONObject;

public final class ProxyApplyRequest extends AuthRetryProtocol {
	public ProxyApplyRequest(ResultListener listener) {
		super(true, baseUrl + "/proxyApply");
		setListener(listener);
	}

	@Override
	protected final int getRequestType() {
		return 1;
	}

	@Override
	protected final Object parseResponse(JSONObject json) {
		return new ProxyUser(json);
	}

}

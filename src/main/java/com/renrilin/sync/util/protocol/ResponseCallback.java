/*
 * Turns a protocol's HTTP replies into listener calls. Async success and the blocking path both go
 * through handleResponse, which parses the JSON, calls parseResponse and reports to the listener.
 * Network failures map 401 to the bad-credentials text, which AuthRetryListener matches to retry,
 * and map everything else to connect-error text.
 */
package com.renrilin.sync.util.protocol;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

final class ResponseCallback extends AjaxCallBack {
	private BaseProtocol protocol;

	ResponseCallback(BaseProtocol protocol) {
		this.protocol = protocol;
	}

	@Override
	public final void onSuccess(Object t) {
		// Assumes the body arrives as a String.
		handleResponse((String) t);
	}

	@Override
	public final void onFailure(int errorNo, String strMsg) {
		BaseProtocol.logProtocol("send:" + protocol.requestUrl + "\nreceive error:\t" + strMsg);
		if (errorNo == HttpStatus.SC_UNAUTHORIZED) {
			protocol.notifyFailed(SyncApp.getInstance().getString(R.string.name_pwd_error));
		} else {
			protocol.notifyFailed(SyncApp.getInstance().getString(R.string.connect_error));
		}
	}

	public final void handleResponse(String response) {
		BaseProtocol.logProtocol(protocol.requestUrl);
		BaseProtocol.logProtocol(response);
		try {
			JSONObject responseObject = new JSONObject(response);
			int code = responseObject.optInt("code", -1);
			// Code 200 or 0 is success; a missing code defaults to -1, a failure. With an absent
			// or empty data object the whole reply is parsed, e.g. {"code":0,"data":{}}.
			if (code == 200 || code == 0) {
				JSONObject datas = responseObject.optJSONObject("data");
				if (datas == null || datas.length() == 0) {
					datas = responseObject;
				}
				Object result = protocol.parseResponse(datas);
				if (protocol.listener != null) {
					protocol.listener.onSuccess(result);
				}
			} else {
				String username = responseObject.optString("username", null);
				// A non-success reply carrying a username is still treated as success, and the
				// whole object is parsed.
				if (username != null) {
					Object result = protocol.parseResponse(responseObject);
					if (protocol.listener != null) {
						protocol.listener.onSuccess(result);
					}
				} else {
					String failedReason = BaseProtocol.resolveErrorMessage(responseObject);
					protocol.notifyFailed(failedReason);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			protocol.notifyFailed(SyncApp.getInstance().getString(R.string.option_failed));
		}
	}

}

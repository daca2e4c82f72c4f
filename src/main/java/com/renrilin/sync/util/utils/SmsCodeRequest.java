package com.renrilin.sync.util.utils;

import android.content.Context;

import com.renrilin.sync.util.protocol.BaseProtocol;
import com.renrilin.sync.util.protocol.ResultListener;

import org.json.JSONObject;

/**
 * Asks the server to send a verification code to a phone (no login needed).
 */
final class SmsCodeRequest extends BaseProtocol implements ResultListener {
	private final Context context;
	private final VerificationCallback callback;

	SmsCodeRequest(Context context, VerificationCallback callback, String phone, String zone) {
		super("/smsCode", "zone", zone, "phone", phone);
		this.context = context;
		this.callback = callback;
		// Both outcomes go through SmsUtils.answer, which drops the answer if the screen has
		// stopped waiting.
		setListener(this);
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		// Only success or failure matters here; the response body is not read.
		return null;
	}

	@Override
	public void onSuccess(Object result) {
		SmsUtils.answer(context, callback, true);
	}

	@Override
	public void onFailed(String msg) {
		SmsUtils.answer(context, callback, false);
	}
}

/*
 * Base for requests that log in again once after an auth failure and then repeat. Each constructor
 * points the base listener at AuthRetryListener, while setListener stores the caller's listener
 * apart, so the caller never sees that first auth failure. Type 2 makes execute send an authorized
 * post.
 */
package com.renrilin.sync.util.protocol;

import org.json.JSONObject;

public abstract class AuthRetryProtocol extends BaseProtocol {

	ResultListener userListener;

	/**
	 * Field initializers run before the constructor bodies, so both handlers exist by the time
	 * registerHandler runs.
	 */
	private ResultListener authHandler = new AuthRetryListener(this);
	boolean retried;
	ResultListener resultHandler = new DispatchListener(this);
	static String authErrorText;

	public AuthRetryProtocol(String path, Object... values) {
		super(path, values);
		registerHandler();
	}

	public AuthRetryProtocol(String url) {
		super(url);
		registerHandler();
	}

	public AuthRetryProtocol(boolean isFullUrl, String url) {
		super(isFullUrl, url);
		registerHandler();
	}

	private void registerHandler() {
		super.setListener(authHandler);
	}

	@Override
	public void setListener(ResultListener listener) {
		this.userListener = listener;
	}

	@Override
	protected Object parseResponse(JSONObject responseObject) {
		return null;
	}

	@Override
	public void doPost() {
		// Each new request gets a fresh single retry.
		retried = false;
		super.doPost();
	}

	@Override
	public void post() {
		retried = false;
		super.post();
	}

	@Override
	protected int getRequestType() {
		return 2;
	}

}

/*
 * Builds and sends HTTP requests to the app's API and passes the parsed response to a
 * ResultListener. initServerAddress must run before any request, because URLs are built from the
 * static apiUrl. A request targets either a path under apiUrl or a full URL. Parameters go both
 * into form params and into a JSON object, and each send method picks one of them. Every send goes
 * through the shared ResponseCallback, which calls parseResponse and then the listener or
 * notifyFailed; execute chooses the send by getRequestType.
 */
package com.renrilin.sync.util.protocol;

import android.os.Handler;
import android.support.v4.app.SyncHelper;
import android.util.Log;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.pojo.User;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseProtocol {
	/**
	 * Null until initServerAddress runs.
	 */
	public static String serverUrl;
	/*联网接口地址*/
	public static String apiUrl;
	protected static String baseUrl;

	private static String serverHost;
	private static String serverPort;
	public static String host = "203.0.113.10";

	/**
	 * Package-private so that ResponseCallback can call it; AuthRetryProtocol redirects
	 * setListener elsewhere.
	 */
	ResultListener listener;
	private ResponseCallback responseCallback = new ResponseCallback(this);

	private String contentType = "application/json";
	private boolean hasFile;
	private String path;
	private String fullUrl;
	/**
	 * Describes the last request for debug logs; set by each send method.
	 */
	protected String requestUrl;
	/**
	 * The same parameters are kept in two forms: form params for GET and multipart, JSON for body
	 * posts.
	 */
	private AjaxParams params = new AjaxParams();
	private JSONObject jsonParams = new JSONObject();

	public BaseProtocol(String url) {
		this(false, url);
	}

	public BaseProtocol(boolean isFullUrl, String url) {
		new Handler(SyncApp.getInstance().getMainLooper());

		if (isFullUrl) {
			this.fullUrl = url;
		} else {
			path = url;
		}
	}

	/**
	 * Varargs are name/value pairs, e.g. ("id", 5, "photo", file) adds id as the text "5" and
	 * photo as a file part; an odd count throws.
	 */
	public BaseProtocol(String path, Object... values) {
		new Handler(SyncApp.getInstance().getMainLooper());

		int len = values.length;
		if ((len) % 2 != 0) {
			throw new IllegalArgumentException("Supplied arguments must be even");
		}

		for (int i = 0; i < len; i += 2) {
			try {
				String name = String.valueOf(values[i]);
				Object value = values[i + 1];
				addParam(name, value);
			} catch (Exception e) {
				throw new IllegalArgumentException("Supplied arguments error");
			}
		}

		this.path = path;
	}

	/**
	 * Maps the server's "msg" code to local text. Each error_hint entry is a JSON string with
	 * msgCode and msg, and the first match wins. With no match the raw msg is returned, or "" if
	 * it is absent; an entry that is not valid JSON throws.
	 */
	protected static String resolveErrorMessage(JSONObject data) throws JSONException {
		String errorHint = data.optString("msg");
		String[] errorTypes = SyncApp.getInstance().getResources().getStringArray(R.array.error_hint);
		for (String s : errorTypes) {
			JSONObject jo = new JSONObject(s);
			String code = jo.optString("msgCode");
			if (errorHint.equals(code)) {
				errorHint = jo.optString("msg");
				break;
			}
		}
		return errorHint;
	}

	/**
	 * Checked in order: the syncutil.server property wins, then inner, dev, alt and beta, then the
	 * default.
	 */
	public static void initServerAddress() {
		boolean isInner = SyncHelper.isInnerServer();
		boolean isDev = SyncHelper.isDevServer();
		boolean isAlt = SyncHelper.isAltServer();
		boolean isBeta = SyncHelper.isBetaServer();
		// host:port of a server on this machine, for runs and tests
		String setting = System.getProperty("syncutil.server");

		if (setting != null) {
			serverHost = setting.substring(0, setting.lastIndexOf(':'));
			serverPort = setting.substring(setting.lastIndexOf(':') + 1);
			host = serverHost;
		} else if (isInner) {
			serverHost = "172.16.1.135";
			serverPort = "80";
			host = "172.16.1.135";
		} else if (isDev) {
			serverHost = "172.16.3.16";
			serverPort = "8080";
			host = "172.16.1.135";
		} else if (isAlt) {
			serverHost = "203.0.113.10";
			serverPort = "8081";
			host = "203.0.113.10";
		} else if (isBeta) {
			serverHost = "203.0.113.10";
			serverPort = "8082";
			host = "203.0.113.10";
		} else {
			serverHost = "203.0.113.10";
			serverPort = "8090";
			host = "203.0.113.10";
		}

		// apiUrl is serverUrl plus /appdesktop/api, and baseUrl mirrors it.
		serverUrl = "http://" + serverHost + ":" + serverPort;
		apiUrl = serverUrl + "/appdesktop/api";
		baseUrl = apiUrl;
	}

	protected static void logProtocol(String url) {
		if (!SyncHelper.isDebug()) {
			return;
		}
		Log.i("protocol", url);
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	protected abstract Object parseResponse(JSONObject responseObject);

	/**
	 * Does nothing without a listener.
	 */
	protected final void notifyFailed(String msg) {
		if (listener != null) {
			listener.onFailed(msg);
		}
	}

	/**
	 * A null name or value is ignored. A File becomes a multipart part and sets hasFile, which
	 * switches later posts to form upload; a missing file is only logged and ends up solely in the
	 * JSON object. JSON put errors are swallowed.
	 */
	protected final void addParam(String name, Object value) {
		if (name == null || value == null) {
			return;
		}
		if (value instanceof File) {
			try {
				params.put(name, (File) value);
				this.hasFile = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			contentType = "application/json";
			params.put(name, value.toString());
		}

		try {
			jsonParams.put(name, value);
		} catch (Exception e) {
		}
	}

	/**
	 * The HttpGet only serves to build the Authorization header array, which is added only when an
	 * account is stored. A path request sends params as the query to apiUrl plus path; otherwise
	 * fullUrl is used, and with neither it throws.
	 */
	public final void doGet() {
		User user = SyncApp.getInstance().getAccount();
		HttpGet httpGet = new HttpGet("");
		if (user != null) {
			String authorization = user.getToken_type() + " " + user.getAccess_token();
			httpGet.addHeader("Authorization", authorization);
		}
		Header[] headers = httpGet.getAllHeaders();

		FinalHttp httpClient = new FinalHttp();
		if (path != null) {
			requestUrl = apiUrl + path + "?" + params.toString();
			httpClient.get(apiUrl + path, headers, params, responseCallback);
		} else {
			if (fullUrl != null) {
				requestUrl = fullUrl;
				httpClient.get(fullUrl, headers, params, responseCallback);
			} else {
				throw new RuntimeException("no url set for this protocol!");
			}
		}
	}

	public final void get() {
		doGet();
	}

	/**
	 * Sends no Authorization header; posts form params when a file was added, else the JSON object
	 * as the body.
	 */
	public void doPost() {
		String url = apiUrl + path;
		if (hasFile) {
			FinalHttp httpClient = new FinalHttp();
			httpClient.post(url, params, responseCallback);
		} else {
			String body;
			try {
				body = jsonParams.toString();
				requestUrl = url + " " + body;
				StringEntity stringEntity = new StringEntity(body, "UTF-8");
				FinalHttp httpClient = new FinalHttp();
				httpClient.post(url, stringEntity, "application/json", responseCallback);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Encoding failures take the normal failure route with code -1, which maps to the
				// connect-error text.
				responseCallback.onFailure(-1, e.getMessage());
			}
		}
	}

	public void post() {
		doPost();
	}

	/**
	 * Like doPost but with the token header; the JSON body is sent with the contentType field.
	 */
	public final void doPostWithHeaders() {
		User user = SyncApp.getInstance().getAccount();
		HttpGet httpGet = new HttpGet("");
		if (user != null) {
			String authorization = user.getToken_type() + " " + user.getAccess_token();
			httpGet.addHeader("Authorization", authorization);
		}
		Header[] headers = httpGet.getAllHeaders();

		String url = apiUrl + path;

		if (hasFile) {
			String body = params.toString();
			requestUrl = url + " " + body;
			FinalHttp httpClient = new FinalHttp();
			httpClient.post(url, headers, params, null, responseCallback);
		} else {
			String body;
			try {
				body = jsonParams.toString();
				requestUrl = url + " " + body;
				StringEntity stringEntity = new StringEntity(body, "UTF-8");
				FinalHttp httpClient = new FinalHttp();
				httpClient.post(url, headers, stringEntity, contentType, responseCallback);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				responseCallback.onFailure(-1, e.getMessage());
			}
		}
	}

	public final void postWithHeaders() {
		doPostWithHeaders();
	}

	/**
	 * Blocks the calling thread and feeds the reply through handleResponse, so the listener runs
	 * on this thread. The missing-URL RuntimeException is caught below like any other error and
	 * reported as connect_error. A full URL sends the form params instead of the JSON body.
	 */
	public final void doSync() {
		User user = SyncApp.getInstance().getAccount();
		HttpGet httpGet = new HttpGet("");
		if (user != null) {
			String authorization = user.getToken_type() + " " + user.getAccess_token();
			httpGet.addHeader("Authorization", authorization);
		}
		Header[] headers = httpGet.getAllHeaders();

		FinalHttp httpClient = new FinalHttp();
		try {
			String body = jsonParams.toString();
			if (path != null) {
				String url = apiUrl + path;
				logProtocol(url);

				requestUrl = url + " " + body;
				Object responseObject = httpClient.postSync(url, headers, new StringEntity(body, "UTF-8"), "application/json");

				responseCallback.handleResponse(String.valueOf(responseObject));
			} else {
				if (fullUrl != null) {
					logProtocol(fullUrl);

					requestUrl = fullUrl;
					Object responseObject = httpClient.postSync(fullUrl, headers, params, "application/json");

					responseCallback.handleResponse(String.valueOf(responseObject));
				} else {
					throw new RuntimeException("no url set for this protocol!");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyFailed(SyncApp.getInstance().getString(R.string.connect_error));
		}
	}

	public final void sync() {
		doSync();
	}

	/**
	 * Default 3 falls to the default branch of execute, a plain post.
	 */
	protected int getRequestType() {
		return 3;
	}

	/**
	 * Type 1 sends a GET, 2 an authorized post and 4 a blocking post; any other value sends a
	 * plain post.
	 */
	public final void execute() {
		switch (getRequestType()) {
		case 1:
			get();
			break;
		case 2:
			postWithHeaders();
			break;
		case 4:
			sync();
			break;
		default:
			post();
		}
	}

}

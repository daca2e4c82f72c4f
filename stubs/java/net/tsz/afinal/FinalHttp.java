// Stand-in for the afinal library's HTTP client (FinalHttp).
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

// The transport is HttpURLConnection (httpclient's connection classes share packages with android-all's
// org.apache.http.conn/params copies); bodies are httpcore/httpmime entities written to the connection.
public class FinalHttp {
	private static final int TIMEOUT = 30000;
	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});

	// the params go into the query unless the URL already has one
	public void get(String url, Header[] headers, AjaxParams params, AjaxCallBack cb) {
		String query = params == null ? "" : params.toString();
		if (url.indexOf('?') < 0 && query.length() > 0) {
			url = url + "?" + query;
		}
		async("GET", url, headers, null, null, null, cb);
	}

	public void post(String url, AjaxParams params, AjaxCallBack cb) {
		async("POST", url, null, null, params, null, cb);
	}

	public void post(String url, HttpEntity entity, String contentType, AjaxCallBack cb) {
		async("POST", url, null, entity, null, contentType, cb);
	}

	// params bodies (form or multipart) keep their own content type
	public void post(String url, Header[] headers, AjaxParams params, String contentType, AjaxCallBack cb) {
		// The contentType argument is ignored here, unlike afinal, which sends a non-null
		// contentType as the Content-Type header of the request.
		async("POST", url, headers, null, params, null, cb);
	}

	public void post(String url, Header[] headers, HttpEntity entity, String contentType, AjaxCallBack cb) {
		async("POST", url, headers, entity, null, contentType, cb);
	}

	// the body whatever the status; an I/O error is thrown
	public Object postSync(String url, Header[] headers, HttpEntity entity, String contentType) throws IOException {
		return read(open("POST", url, headers, entity, contentType));
	}

	public Object postSync(String url, Header[] headers, AjaxParams params, String contentType) throws IOException {
		// contentType is ignored here too: the params entity's own form or multipart type is sent,
		// where afinal would send contentType as the header.
		return read(open("POST", url, headers, params.getEntity(), null));
	}

	// runs the request on a worker and calls cb on the main thread
	private static void async(String method, String url, Header[] headers, HttpEntity entity, AjaxParams params,
			String contentType, AjaxCallBack cb) {
		POOL.execute(() -> {
			int status;
			String text;
			try {
				HttpURLConnection conn = open(method, url, headers, params != null ? params.getEntity() : entity,
						contentType);
				status = conn.getResponseCode();
				String reason = conn.getResponseMessage();
				text = read(conn);
				if (status < 200 || status >= 300) {
					text = reason;
				}
			} catch (Exception e) {
				status = 0;
				text = String.valueOf(e);
			}
			boolean ok = status >= 200 && status < 300;
			int code = status;
			String result = text;
			new Handler(Looper.getMainLooper()).post(() -> {
				try {
					if (ok) {
						cb.onSuccess(result);
					} else {
						cb.onFailure(code, result);
					}
				} catch (Exception e) {
					Log.e("FinalHttp", "callback failed for " + url, e);
				}
			});
		});
	}

	private static HttpURLConnection open(String method, String url, Header[] headers, HttpEntity entity,
			String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(method);
		if (headers != null) {
			for (Header header : headers) {
				conn.addRequestProperty(header.getName(), header.getValue());
			}
		}
		if (entity != null) {
			if (contentType == null && entity.getContentType() != null) {
				contentType = entity.getContentType().getValue();
			}
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			// buffered, not streamed: a streamed request gets no body back with a 401
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				entity.writeTo(out);
			}
		}
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return "";
			}
			Charset charset = StandardCharsets.UTF_8;
			try {
				HeaderElement[] type = new BasicHeader("Content-Type", conn.getContentType()).getElements();
				NameValuePair name = type.length > 0 ? type[0].getParameterByName("charset") : null;
				if (name != null) {
					charset = Charset.forName(name.getValue());
				}
			} catch (RuntimeException e) {
			}
			try (InputStream body = in) {
				return new String(body.readAllBytes(), charset);
			}
		} finally {
			conn.disconnect();
		}
	}
}

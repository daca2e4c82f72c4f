// Stand-in for the afinal library's request parameters (AjaxParams).
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class AjaxParams {
	private final Map<String, String> texts = new LinkedHashMap<>();
	private final Map<String, File> files = new LinkedHashMap<>();

	public void put(String key, String value) {
		texts.put(key, value);
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		files.put(key, file);
	}

	// the request body: multipart/form-data when files are present, urlencoded otherwise
	public HttpEntity getEntity() throws IOException {
		if (files.isEmpty()) {
			StringEntity form = new StringEntity(toString(), "UTF-8");
			form.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
			return form;
		}
		MultipartEntity multipart = new MultipartEntity();
		for (Map.Entry<String, String> e : texts.entrySet()) {
			multipart.addPart(e.getKey(), new StringBody(e.getValue(), StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			multipart.addPart(e.getKey(), new FileBody(e.getValue(), "application/octet-stream"));
		}
		return multipart;
	}

	@Override
	public String toString() {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : texts.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		return query.toString();
	}
}

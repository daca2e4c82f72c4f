// Stand-in for the app's backend: the parameters of one request, read from the query string, an urlencoded
// form, multipart fields and files, or a JSON body.
package syncserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Req {
	final Map<String, Object> params = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final String auth, host;
	String token;

	Req(HttpExchange ex) throws IOException, JSONException {
		auth = ex.getRequestHeaders().getFirst("Authorization");
		host = ex.getRequestHeaders().getFirst("Host");
		form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (type != null && type.toLowerCase().startsWith("multipart/") && b.find()) {
			multipart(body, b.group(1));
			return;
		}
		String s = new String(body, StandardCharsets.UTF_8).trim();
		if (s.startsWith("{")) {
			JSONObject o = new JSONObject(s);
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				if (!o.isNull(k)) {
					params.put(k, o.get(k));
				}
			}
		} else {
			form(s);
		}
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				params.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
			}
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private void multipart(byte[] b, String boundary) {
		byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(b, dash, 0);
		while (i >= 0) {
			int start = i + dash.length;
			if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) {
				break;
			}
			int head = indexOf(b, blank, start);
			int end = head < 0 ? -1 : indexOf(b, next, head + 4);
			if (end < 0) {
				break;
			}
			String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, head + 4, end);
			String name = attr(headers, "name"), file = attr(headers, "filename");
			if (name != null) {
				if (file != null) {
					files.put(name, data);
				} else {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			i = end + 2;
		}
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] p, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) {
				if (b[i + j] != p[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	String str(String name) {
		Object v = params.get(name);
		return v == null ? null : v.toString();
	}

	long lng(String name, long def) {
		try {
			return Long.parseLong(str(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** A JSON array, or a string holding one ("[a, b]" in Java list form too). */
	List<String> list(String name) {
		List<String> out = new ArrayList<>();
		Object v = params.get(name);
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.length(); i++) {
				out.add(a.opt(i).toString());
			}
		} else if (v != null) {
			String s = v.toString().trim();
			if (s.startsWith("[") && s.endsWith("]")) {
				s = s.substring(1, s.length() - 1);
			}
			for (String e : s.split(",")) {
				e = e.trim().replaceAll("^\"|\"$", "");
				if (!e.isEmpty()) {
					out.add(e);
				}
			}
		}
		return out;
	}

	/** A JSON array, or a string holding one. */
	JSONArray array(String name) throws JSONException {
		Object v = params.get(name);
		if (v instanceof JSONArray) {
			return (JSONArray) v;
		}
		return v == null || v.toString().trim().isEmpty() ? new JSONArray() : new JSONArray(v.toString());
	}
}

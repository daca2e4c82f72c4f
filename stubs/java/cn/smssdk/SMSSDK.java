// Stand-in for the SMS verification SDK (SMSSDK): the country table comes from countries.txt beside it; no network.
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class SMSSDK {
	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	// Each row: id, name, zone, rule (rule empty when not supported).
	private static List<String[]> countries;

	/**
	 * Does nothing here, whereas the SMS SDK sets up its app key and secret.
	 */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public static synchronized void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	/** {name, dialling code} of the country with this id, or null. */
	public static String[] getCountry(String id) {
		try {
			for (String[] c : countries()) {
				if (c[0].equals(id)) {
					return new String[]{c[1], c[2]};
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Every country as {name, dialling code, id}, grouped by the first letter of its name. */
	public static TreeMap<Character, ArrayList<String[]>> getGroupedCountryList() {
		TreeMap<Character, ArrayList<String[]>> groups = new TreeMap<Character, ArrayList<String[]>>();
		try {
			for (String[] c : countries()) {
				Character letter = Character.toUpperCase(c[1].charAt(0));
				if (!groups.containsKey(letter)) {
					groups.put(letter, new ArrayList<String[]>());
				}
				groups.get(letter).add(new String[]{c[1], c[2], c[0]});
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return groups;
	}

	/** Delivers afterEvent(1, -1, [{"zone", "rule"}...]) on the main thread to every registered handler. */
	public static void getSupportedCountries() {
		// Handlers are called on the main thread here; the SMS SDK calls afterEvent on a worker
		// thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				int result;
				Object data;
				try {
					ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					for (String[] c : countries()) {
						if (!TextUtils.isEmpty(c[3])) {
							HashMap<String, Object> m = new HashMap<String, Object>();
							m.put("zone", c[2]);
							m.put("rule", c[3]);
							list.add(m);
						}
					}
					result = -1;
					data = list;
				} catch (IOException e) {
					result = 0;
					data = e;
				}
				List<EventHandler> copy;
				synchronized (SMSSDK.class) {
					copy = new ArrayList<EventHandler>(handlers);
				}
				for (EventHandler h : copy) {
					h.afterEvent(1, result, data);
				}
			}
		});
	}

	private static synchronized List<String[]> countries() throws IOException {
		if (countries == null) {
			InputStream in = SMSSDK.class.getResourceAsStream("countries.txt");
			if (in == null) {
				throw new IOException("countries.txt not found");
			}
			List<String[]> rows = new ArrayList<String[]>();
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			try {
				String line;
				while ((line = r.readLine()) != null) {
					if (line.trim().length() > 0 && !line.startsWith("#")) {
						String[] row = line.split(",", 4);
						if (row.length == 4) {
							rows.add(row);
						}
					}
				}
			} finally {
				r.close();
			}
			countries = rows;
		}
		return countries;
	}
}

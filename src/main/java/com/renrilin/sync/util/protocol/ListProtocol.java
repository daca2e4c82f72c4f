/*
 * Paged list request. Each doPost adds begin (the offset) and fetchSize, then sends an authorized
 * post. parseResponse reads the array under getListKey, advances the offset by its length so the
 * next doPost fetches the next page, and converts each object with parseItem. post restarts at
 * offset 0.
 */
package com.renrilin.sync.util.protocol;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ListProtocol extends AuthRetryProtocol {

	public PagingInfo paging = new PagingInfo(this);
	private String count;

	public ListProtocol(String path, Object... values) {
		super(path, values);

	}

	public ListProtocol(String url) {
		super(false, url);
	}

	@Override
	public final void setListener(ResultListener listener) {
		super.setListener(listener);
	}

	@Override
	protected final Object parseResponse(JSONObject responseObject) {
		List<Object> list = new ArrayList<Object>();
		String key = getListKey();
		// No response or no key yields an empty list and leaves the offset alone.
		if (responseObject == null || TextUtils.isEmpty(key)) {
			return list;
		}
		JSONArray jsonArray = responseObject.optJSONArray(key);
		if (jsonArray != null) {
			// Counts every entry, including non-objects skipped below, e.g. offset 0 with 10
			// entries makes the next doPost send begin=10.
			paging.offset += jsonArray.length();
		}
		if (hasTotalCount()) {
			count = responseObject.optString("count");
		}

		if (jsonArray != null) {
			for (int i = 0, size = jsonArray.length(); i < size; i++) {
				JSONObject jo = jsonArray.optJSONObject(i);
				if (jo != null) {
					list.add(parseItem(jo));
				}
			}
			return list;
		}
		return list;
	}

	protected abstract Object parseItem(JSONObject jsonObject);

	@Override
	public final void doPost() {
		retried = false;
		// jsonParams replaces earlier begin and fetchSize values, so each request carries the
		// current offset.
		addParam("begin", "" + paging.offset);
		addParam("fetchSize", "" + paging.pageSize);
		// Skips AuthRetryProtocol.doPost, which is why retried is cleared here; sends the token
		// header.
		super.doPostWithHeaders();
	}

	@Override
	public final void post() {
		paging.offset = 0;
		doPost();
	}

	/** Key of the JSON array holding the list items. */
	protected abstract String getListKey();

	/**
	 * Subclasses return true to keep the "count" string for getCount.
	 */
	protected boolean hasTotalCount() {
		return false;
	}

	protected final String getCount() {
		return count;
	}
}

/*
 * List request to /contacts/listDelete that passes starttime under the key keyword and endtime
 * under sortby. Each item in the reply's list array becomes a DeleteContact carrying getCount(),
 * with hasTotalCount switched on.
 */
package com.renrilin.sync.util.request;

import com.renrilin.sync.util.protocol.ListProtocol;
import com.renrilin.sync.util.pojo.DeleteContact;

import org.json.JSONObject;

public final class ListDeleteContactRequest extends ListProtocol {

	public ListDeleteContactRequest(String starttime, String endtime) {
		super("/contacts/listDelete", "keyword", starttime, "sortby", endtime);
	}

	@Override
	protected final Object parseItem(JSONObject json) {
		DeleteContact deleteContact = new DeleteContact(json);
		deleteContact.setCount(getCount());
		return deleteContact;
	}

	@Override
	protected final boolean hasTotalCount() {
		return true;
	}
	
	@Override
	protected final String getListKey() {
		return "list";
	}

}

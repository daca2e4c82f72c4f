/*
 * List request to /timemachine/list whose items in the list array become RecoverContact objects;
 * the constructor sets paging.pageSize to 0x3fffffff after the superclass constructor has run.
 */
package com.renrilin.sync.util.request;

import com.renrilin.sync.util.protocol.ListProtocol;
import com.renrilin.sync.util.pojo.RecoverContact;

import org.json.JSONObject;

public final class ListRecoverContactRequest extends ListProtocol {

	public ListRecoverContactRequest() {
		super("/timemachine/list");
		paging.pageSize = 0x3fffffff;
	}

	@Override
	protected final Object parseItem(JSONObject json) {
		return new RecoverContact(json);
	}

	@Override
	protected final String getListKey() {
		return "list";
	}
}

/*
 * List request to /sms/listDelete that passes starttime under the key keyword and selectedList
 * under numberList. Each item in the reply's list array becomes a DeleteSms carrying getCount(),
 * with hasTotalCount switched on.
 */
package com.renrilin.sync.util.request;

import com.renrilin.sync.util.protocol.ListProtocol;
import com.renrilin.sync.util.pojo.DeleteSms;

import java.util.List;

import org.json.JSONObject;

public final class ListDeleteSmsRequest extends ListProtocol {

	public ListDeleteSmsRequest(String starttime, List<String> selectedList) {
		super("/sms/listDelete", "keyword", starttime, "numberList", selectedList);
	}

	@Override
	protected final Object parseItem(JSONObject json) {
		DeleteSms deleteSms = new DeleteSms(json);
		deleteSms.setCount(getCount());
		return deleteSms;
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

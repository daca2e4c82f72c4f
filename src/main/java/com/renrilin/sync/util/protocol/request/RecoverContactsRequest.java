package com.renrilin.sync.util.protocol.request;

import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;

import java.util.List;

/**
 * Recovers deleted contacts on the server: the given ids, or all ("1"), optionally only those
 * matching the keyword.
 */
public final class RecoverContactsRequest extends AuthRetryProtocol {
	public RecoverContactsRequest(ResultListener listener, String recoverAll, List ids, String keyword) {
		// Alternating names and values, with each value passed on as given.
		super("/contacts/recover", "recoverAll", recoverAll, "ids", ids, "keyword", keyword);
		setListener(listener);
	}
}

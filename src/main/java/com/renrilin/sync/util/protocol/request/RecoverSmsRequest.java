package com.renrilin.sync.util.protocol.request;

import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;

import java.util.List;

/**
 * Type "0" restores the deleted SMS of the numbers, type "1" deletes them for good.
 */
public final class RecoverSmsRequest extends AuthRetryProtocol {
	public RecoverSmsRequest(ResultListener listener, String type, List numbers) {
		// type must be "0" or "1", as above, and the numbers go under "numberList".
		super("/sms/recover", "type", type, "numberList", numbers);
		setListener(listener);
	}
}

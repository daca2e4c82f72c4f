/*
 * Callback pair through which protocols report either a parsed result or a failure message.
 */
package com.renrilin.sync.util.protocol;

public interface ResultListener {
	void onSuccess(Object result);

	void onFailed(String msg);
}

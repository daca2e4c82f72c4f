/*
 * Result listener that discards success and failure alike; BaseFragment passes it to the logout
 * request, whose reply is not used.
 */
package com.renrilin.sync.util.fragments.base;

import com.renrilin.sync.util.protocol.ResultListener;

final class EmptyRequestCallback implements ResultListener {

	EmptyRequestCallback(BaseFragment baseFragment) {
	}

	@Override
	public final void onSuccess(Object obj) {
	}

	@Override
	public final void onFailed(String errorMessage) {
	}

}

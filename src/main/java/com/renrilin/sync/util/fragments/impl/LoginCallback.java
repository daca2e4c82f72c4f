/*
 * Handles LoginRequest results for LoginFragment. A failure hides loading and routes the message
 * through showError, and a success casts the result to User and hands it to finishLogin.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.User;

final class LoginCallback implements ResultListener {
	
	private LoginFragment loginFragment;

	LoginCallback(LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
	}

	@Override
	public final void onFailed(String msg) {
		loginFragment.hideLoading();
		loginFragment.showError(msg);
	}

	@Override
	public final void onSuccess(Object object) {
		User logUser = (User) object;
		loginFragment.finishLogin(logUser);
	}
}

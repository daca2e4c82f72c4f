/*
 * Handles the login that follows a successful registration. A failure hides loading and reports
 * through RegisterFragment.showError; a success hands the returned User to finishLogin.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.User;

final class RegisterLoginCallback implements ResultListener {
    private RegisterFragment fragment;

    RegisterLoginCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailed(String reason) {
       fragment. hideLoading ();
        fragment.showError(reason);
    }

    @Override
    public final void onSuccess(Object data) {
        // Expects the login request to deliver a User; any other type throws ClassCastException.
        User user = (User)data;
        fragment.finishLogin(user);
    }
}

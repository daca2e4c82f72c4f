/*
 * Handles the registration result for RegisterFragment. A failure hides loading and shows the
 * error; a success logs in at once with the same phone and password.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.request.LoginRequest;
import com.renrilin.sync.util.utils.SyncToggle;

final class RegisterCallback implements ResultListener {
    private RegisterFragment fragment;

    RegisterCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailed(String reason) {
        fragment.hideLoading ();
        fragment.showError(reason);
    }

    @Override
    public final void onSuccess(Object data) {
        // Loading is not hidden here; it stays up through this login, and RegisterLoginCallback
        // hides it only when the login fails.
        new LoginRequest(fragment.phoneInput.getText(), fragment.pwdInput.getText(),
                fragment.loginCallback).execute();
        SyncToggle.showToastResource(R.string.regist_success);
    }
}

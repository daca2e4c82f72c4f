/*
 * Handles the password-reset result for ResetPasswordFragment. A failure hides loading and shows
 * the error. A success saves the new password on the fragment's user, or builds a new User from
 * the typed phone and password when there is none. It then stores that user app-wide and closes
 * the activity.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.utils.SyncToggle;

final class ResetPasswordCallback implements ResultListener {
    private ResetPasswordFragment fragment;

    ResetPasswordCallback(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailed(String reason) {
        fragment.hideLoading ();
        fragment.showError(reason);
    }

    @Override
    public final void onSuccess(Object data) {
        fragment.hideLoading();
        SyncToggle.showToastResource(R.string.option_success);
        // Either branch leaves fragment.user non-null, which setUser below relies on.
        if (null != fragment.user) {
            fragment.user.setPassword (fragment.pwdInput.getText ());
        } else {
            fragment.user = new User();
            fragment.user.setUsername (fragment.phoneInput.getText ());
            fragment.user.setPassword (fragment.pwdInput.getText ());
            // Records in the static flag that the stored user was built from form input rather
            // than from an existing one.
            ResetPasswordFragment.newUserCreated = true;
        }
        SyncApp.getInstance().setUser(fragment.user);
        fragment.getActivity().finish();
    }
}

/*
 * On success it copies the returned data into the fragment's user, closes the password dialog and
 * opens BindPhoneFragment. On failure the dialog stays open and the error goes to passwordInput.
 * Both paths end the loading state started before the request.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.UserInfo;

/**
 * Handles the result of ValidatePasswordRequest for PhoneNumberFragment. The result is expected to
 * be a UserInfo.
 */
final class PasswordCheckCallback implements ResultListener {
    private PhoneNumberFragment fragment;

    PasswordCheckCallback(PhoneNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        UserInfo info = (UserInfo) result;
        fragment.hideLoading();
        fragment.user.fillUserInfo(info);
        fragment.passwordDialog.dismiss();
        MyFragmentActivity.start(fragment.getFragmentActivity(), BindPhoneFragment.class);
    }

    @Override
    public final void onFailed(String error) {
        fragment.hideLoading();
        fragment.passwordInput.showError(error);
    }
}

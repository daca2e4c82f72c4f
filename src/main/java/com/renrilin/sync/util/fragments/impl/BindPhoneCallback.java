/*
 * Handles the result of the phone-binding request sent by BindPhoneFragment. On failure it stops
 * loading and shows the error. On success it merges the returned info into the fragment's user,
 * stores that user app-wide and closes the activity.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.UserInfo;
import com.renrilin.sync.util.utils.SyncToggle;

final class BindPhoneCallback implements ResultListener {
    private BindPhoneFragment fragment;

    BindPhoneCallback(BindPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailed(String reason) {
        fragment.hideLoading ();
        fragment.showError(reason);
    }

    @Override
    public final void onSuccess(Object data) {
        UserInfo current = (UserInfo)data;
        fragment.hideLoading();
        // The cast above expects the request to deliver a UserInfo; any other type throws
        // ClassCastException before loading is hidden.
        fragment.user.fillUserInfo(current);
        SyncToggle.showToastResource(R.string.option_success);
        // Runs after fillUserInfo, so the typed phone number replaces any username the returned
        // info carried.
        fragment.user.setUsername (fragment.phoneInput.getText ());
        SyncApp.getInstance().setUser(fragment.user);
        fragment.getActivity().finish();
    }
}

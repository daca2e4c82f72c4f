/*
 * Reuses the password-reset layout and logic to bind a phone number to the current user. The
 * password row is hidden, and the right title button sends phone, area code and captcha through
 * UpdateUsernameRequest. Views, text watchers and the SMS observer come from the inherited
 * bindViews, and the inherited final onDestroyView unregisters that observer. Results arrive
 * through BindPhoneCallback, whose failures reach the showError override here.
 */
package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.request.UpdateUsernameRequest;

public class BindPhoneFragment extends ResetPasswordFragment {
    private RelativeLayout  passwordLayout;
    /**
     * Built with this fragment; on success it reads user and phoneInput from it and finishes its
     * activity.
     */
    private ResultListener bindCallback = new BindPhoneCallback(this);
    @Override
    protected final EditText getPhoneEditText() {
        return areaInput.getEditText();
    }

    @Override
    protected final TextView getCountryTextView() {
        return countryView;
    }

    @Override
    protected final int getLeftButtonIcon() {
        return R.drawable.back;
    }

    @Override
    protected final int getLeftTextRes() {
        return R.string.bind_phone;
    }

    @Override
    protected final int getTitleButtonTextColor() {
        return getResources().getColor(R.color.theme_text_color);
    }

    @Override
    protected final int getRightTextRes() {
        return R.string.bind;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reset_pwd, null);
        initTitleBar(v);

        passwordLayout = (RelativeLayout) v.findViewById(R.id.rl_password);
        // INVISIBLE rather than GONE keeps the hidden row's space in the shared layout, so the
        // other rows stay where the reset screen puts them.
        passwordLayout.setVisibility(View.INVISIBLE);

        // bindViews registers the SMS content observer, so each view built here is paired with the
        // unregister in the inherited onDestroyView.
        bindViews(v);
        setClickListeners(v, new int[]{
                R.id.btn_right_text,
                R.id.btn_register,
                R.id.btn_captcha_fetch,
                R.id.country
        });
        // pwdInput is never bound on this screen, so no code path here may touch it.
        phoneInput.setPhoneType();

        return v;
    }

    @Override
    protected final void showError(String result) {
        // Routes by text: a message containing the user_name string goes under the phone row,
        // anything else under the captcha row, and the other row is cleared. The message must be
        // non-null for contains.
        if (result.contains(getString(R.string.user_name))) {
            phoneInput.showError(result);
            captchaInput.showError(null);
        } else {
            phoneInput.showError(null);
            captchaInput.showError(result);
        }
    }

    @Override
    protected final void onButtonClick(int btnId) {
        String phone = phoneInput.getText();
        String captcha = captchaInput.getText();
        String code = stripLeadingChar(areaInput.getText());
        switch (btnId) {
            case R.id.btn_right_text:
                // Does nothing while the phone is empty. Otherwise the checks run in order and
                // only the first failure is shown, e.g. a well-formed phone with an empty captcha
                // shows just the captcha hint.
                if (!TextUtils.isEmpty(phone)) {
                    captchaInput.showError(null);
                    phoneInput.showError(null);

                    if (TextUtils.isEmpty(phone)) {
                        phoneInput.showError(R.string.login_phone_hint);
                    } else if (!CODE_PATTERN.matcher(phone).find()) {
                        phoneInput.showError(R.string.phone_format_hint);
                    } else if (TextUtils.isEmpty(captcha)) {
                        captchaInput.showError(R.string.captcha_hint);
                    } else if (!PHONE_PATTERN.matcher(captcha).find()) {
                        captchaInput.showError(R.string.captcha_format_hint);
                    }
                    else {
                        showLoading();
                        // Loading stays up until BindPhoneCallback hides it in either outcome.
                        new UpdateUsernameRequest(phone, code, captcha, bindCallback).execute();
                    }
                }
                break;
            case R.id.country:

                // The SMS SDK is initialised just before the country picker opens; the picker is
                // launched for a result with request code 1.
                SMSSDK.initSDK(getActivity(), "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
                MyFragmentActivity.startForResult(this, CountryCodeFragment.class, 1);
                break;
            case R.id.btn_captcha_fetch:
                // focused is driven by setFocusState in onTextChanged, so a tap sends a captcha
                // only while the phone is non-empty and no countdown is running.
                if (focused) {
                    sendCaptcha(phone, code);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the phone decides the title button colour here; captcha is ignored, e.g. a typed
        // phone with an empty captcha already shows the focus colour.
        String phone = getTrimmedText(phoneInput.getEditText());
        if (TextUtils.isEmpty(phone)) {
            rightTextView.setTextColor(getActivity().getResources().getColor(R.color.theme_color_3));
        } else {
            rightTextView.setTextColor(getActivity().getResources().getColor(R.color.edit_line_focus));
        }
        if (TextUtils.isEmpty(phone)) {
            setFocusState(false);
        } else if (countdownSeconds <= 0) {
            setFocusState(true);
        }
    }
}

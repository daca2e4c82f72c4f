/*
 * Drives the sign-up screen. It binds four input rows (phone, password, captcha and a read-only
 * area code), checks them in a fixed order when the right title button is tapped, and then sends a
 * RegisterRequest. RegisterCallback answers by starting a login with the same credentials, and
 * RegisterLoginCallback receives that login's result. Both callbacks report failures back through
 * showError here. Text changes recolour the submit button and switch captcha fetching on or off.
 * An SMS content observer is registered in onCreateView and removed in onDestroyView.
 */
package com.renrilin.sync.util.fragments.impl;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.fragments.base.BaseCaptchaFragment;
import com.renrilin.sync.util.request.RegisterRequest;
import com.renrilin.sync.util.utils.NetworkDialogController;
import com.renrilin.sync.util.utils.SmsCodeObserver;

public class RegisterFragment extends BaseCaptchaFragment {
    protected com.handmark.pulltorefresh.library.a.InputRow phoneInput = new com.handmark.pulltorefresh.library.a.InputRow();
    /**
     * Package-private so RegisterCallback can read the password for the follow-up login.
     */
    com.handmark.pulltorefresh.library.a.InputRow pwdInput = new com.handmark.pulltorefresh.library.a.InputRow();
    private com.handmark.pulltorefresh.library.a.InputRow captchaInput = new com.handmark.pulltorefresh.library.a.InputRow();
    private com.handmark.pulltorefresh.library.a.InputRow areaInput = new com.handmark.pulltorefresh.library.a.InputRow();
    /**
     * Tracks the toggle icon state. It starts false, so the first tap applies
     * PasswordTransformationMethod.
     */
    private boolean pwdVisible = false;
    private TextView rightTextView;
    private ImageView pwdHiddenIcon;
    private SmsCodeObserver smsObserver;
    private ResultListener registerCallback = new RegisterCallback(this);
    /**
     * Package-private so RegisterCallback can pass it to the LoginRequest it starts.
     */
    ResultListener loginCallback = new RegisterLoginCallback(this);
    private TextView countryView;

    @Override
    protected final EditText getPhoneEditText() {
        return areaInput.getEditText();
    }

    @Override
    protected final TextView getCountryTextView() {
        return countryView;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register, null);
        initTitleBar(v);
        setLeftButtonImage(R.drawable.back);
        setRightText(R.string.register);

        phoneInput.bind(v.findViewById(R.id.phone_layout));
        phoneInput.setHint(R.string.login_phone);

        pwdInput.bind(v.findViewById(R.id.pwd_layout));
        pwdInput.setHint(R.string.login_password);

        captchaInput.bind(v.findViewById(R.id.captcha_layout));
        captchaInput.setHint(R.string.captcha);

        areaInput.bind(v.findViewById(R.id.area_layout));
        // The area row is display-only; stripLeadingChar turns its text into the code sent with
        // captcha and register requests.
        areaInput.setEditable(false);
        areaInput.setText(R.string.login_phone_area);

        resendTextView = (TextView) v.findViewById(R.id.btn_captcha_fetch);
        countdownTextView = (TextView) v.findViewById(R.id.captcha_time);
        countryView = (TextView) v.findViewById(R.id.country);
        pwdHiddenIcon = (ImageView) v.findViewById(R.id.pwd_hidden);
        rightTextView = (TextView) v.findViewById(R.id.btn_right_text);
        // Starts in the inactive colour until onTextChanged sees every required field filled.
        rightTextView.setTextColor(getActivity().getResources().getColor(R.color.theme_color_3));

        // All three rows report to this fragment's TextWatcher methods, so editing any of them
        // reruns onTextChanged.
        phoneInput.getEditText().addTextChangedListener(this);
        pwdInput.getEditText().addTextChangedListener(this);
        captchaInput.getEditText().addTextChangedListener(this);
        setClickListeners(v, new int[]{
                R.id.btn_right_text,
                R.id.btn_captcha_fetch,
                R.id.pwd_hidden,
                R.id.service_agreement,
                R.id.country
        });

        smsObserver = new SmsCodeObserver(getActivity(), new Handler(), captchaInput.getEditText());
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);

        // fill phone number
        phoneInput.setPhoneType();
        // Prefills with the phone number held by the app after phoneInput.setPhoneType() has run on
        // the field.
        phoneInput.setText(SyncApp.getInstance().getPhoneNumber());

        // Connectivity is checked each time the view is created, not only once per activity.
        NetworkDialogController.getInstance().checkNetwork(getActivity());
        return v;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    protected final void showError(String result) {
        // Routes by substring. Text containing the captcha string goes to the captcha row, text
        // containing the register string goes to the phone row, and anything else goes to the
        // password row; the other two rows are cleared. The message must be non-null for contains.
        if (result.contains(getString(R.string.captcha))) {
            // is captcha error
            pwdInput.showError(null);
            phoneInput.showError(null);
            captchaInput.showError(result);
        } else if (result.contains(getString(R.string.register))) {
            // is register error
            pwdInput.showError(null);
            phoneInput.showError(result);
            captchaInput.showError(null);
        } else {
            pwdInput.showError(result);
            phoneInput.showError(null);
            captchaInput.showError(null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    protected final void onButtonClick(int btnId) {
        String phone = phoneInput.getText();
        String password = pwdInput.getText();
        String captcha = captchaInput.getText();
        String code = stripLeadingChar(areaInput.getText());

        switch (btnId) {
            case R.id.btn_right_text:
                // Skips validation only when both phone and password are empty. Otherwise old
                // errors are cleared and the checks below stop at the first failure, e.g. a valid
                // phone and captcha with an empty password shows only the password hint.
                if (!(TextUtils.isEmpty(phone) && TextUtils.isEmpty(password))) {
                    pwdInput.showError(null);
                    phoneInput.showError(null);
                    captchaInput.showError(null);

                    if (TextUtils.isEmpty(phone)) {
                        phoneInput.showError(R.string.login_phone_hint);
                    } else if (!CODE_PATTERN.matcher(phone).find()) {
                        phoneInput.showError(R.string.phone_format_hint);
                    } else if (TextUtils.isEmpty(captcha)) {
                        captchaInput.showError(R.string.captcha_hint);
                    } else if (!PHONE_PATTERN.matcher(captcha).find()) {
                        captchaInput.showError(R.string.captcha_format_hint);
                    } else if (TextUtils.isEmpty(password)) {
                        pwdInput.showError(R.string.login_password);
                    } else if (!PASSWORD_PATTERN.matcher(password).find()) {
                        pwdInput.showError(R.string.password_format_hint);
                    } else {
                        // Loading is shown before the request goes out; RegisterCallback hides it
                        // on failure.
                        showLoading();
                        new RegisterRequest(phone, password, code, captcha, registerCallback).execute();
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
                // Sends only while setFocusState has enabled fetching, which needs a non-empty
                // phone and no running countdown.
                if (focused) {
                    sendCaptcha(phone, code);
                }
                break;
            case R.id.pwd_hidden:
                // When pwdVisible is true the text is shown plainly with the viewer icon;
                // otherwise it is masked with the unviewer icon. The flag flips afterwards, so
                // taps alternate.
                if (pwdVisible) {
                    pwdInput.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance ());
                    pwdHiddenIcon.setBackgroundResource(R.drawable.viewer);
                } else {
                    pwdInput.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance ());
                    pwdHiddenIcon.setBackgroundResource(R.drawable.unviewer);
                }
                pwdVisible = !pwdVisible;
                // Requests a redraw so the new transformation shows right away.
                pwdInput.getEditText().postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = pwdInput.getEditText().getText();
                // setSelection needs a Spannable, so the cast is guarded.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.service_agreement:
                MyFragmentActivity.start(getActivity(), LicenseFragment.class);
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = phoneInput.getText();
        String pwd = pwdInput.getText();
        String captcha = captchaInput.getText();
        // The active colour needs a non-empty phone, a password of at least 6 characters and a
        // non-empty captcha, e.g. a filled phone and captcha with password "abc12" (5 characters)
        // stays grey.
        if (TextUtils.isEmpty(phone) || pwd.length() < 6 || TextUtils.isEmpty(captcha)) {
            rightTextView.setTextColor(getActivity().getResources().getColor(R.color.theme_color_3));
        } else {
            rightTextView.setTextColor(getActivity().getResources().getColor(R.color.edit_line_focus));
        }
        // Fetching turns off as soon as the phone is empty, but turns back on only once
        // countdownSeconds is zero or below.
        if (TextUtils.isEmpty(phone)) {
            setFocusState(false);
        } else if (countdownSeconds <= 0) {
            setFocusState(true);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; without it the observer would stay
        // registered after the view is gone, still holding the captcha field.
        getActivity().getContentResolver().unregisterContentObserver(smsObserver);
    }
}

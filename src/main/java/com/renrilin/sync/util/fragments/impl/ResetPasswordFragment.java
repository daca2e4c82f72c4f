/*
 * Drives the password-reset screen and serves as the base for BindPhoneFragment. bindViews wires
 * the phone, captcha and area rows plus the SMS observer, and onCreateView adds the password row
 * and prefills the phone from the arguments or the signed-in account. The right title button
 * checks the form in a fixed order and sends an UpdatePasswordRequest. Its result goes to
 * ResetPasswordCallback, which reads pwdInput and phoneInput and may replace user. The final
 * onDestroyView removes the observer that bindViews registered.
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
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.request.UpdatePasswordRequest;
import com.renrilin.sync.util.utils.SmsCodeObserver;

public class ResetPasswordFragment extends BaseCaptchaFragment {
    /**
     * Public and static, so it outlives this fragment; ResetPasswordCallback sets it when it has
     * to create a User.
     */
    public static boolean newUserCreated = false;
    protected TextView countryView;
    /**
     * The protected rows and views are shared with BindPhoneFragment, which calls bindViews but
     * never binds pwdInput.
     */
    protected com.handmark.pulltorefresh.library.a.InputRow phoneInput = new com.handmark.pulltorefresh.library.a.InputRow();
    /**
     * Package-private so ResetPasswordCallback can read the new password.
     */
    com.handmark.pulltorefresh.library.a.InputRow pwdInput = new com.handmark.pulltorefresh.library.a.InputRow();
    protected com.handmark.pulltorefresh.library.a.InputRow captchaInput = new com.handmark.pulltorefresh.library.a.InputRow();
    protected com.handmark.pulltorefresh.library.a.InputRow areaInput = new com.handmark.pulltorefresh.library.a.InputRow();
    protected TextView rightTextView;
    private boolean pwdVisible = false;
    private ImageView pwdHiddenIcon;
    private SmsCodeObserver smsObserver;
    private ResultListener resetCallback = new ResetPasswordCallback(this);
    /**
     * Filled from the "loginphone" argument in onArgumentsReceived.
     */
    private String loginPhone;

    @Override
    protected EditText getPhoneEditText() {
        return areaInput.getEditText();
    }

    @Override
    protected TextView getCountryTextView() {
        return countryView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reset_pwd, null);
        initTitleBar(v);

        bindViews(v);

        pwdInput.bind(v.findViewById(R.id.pwd_layout));
        pwdInput.setHint(R.string.login_password_new);

        pwdHiddenIcon = (ImageView) v.findViewById(R.id.pwd_hidden);

        // Only the password row gets the watcher here; bindViews adds the phone row's and the
        // resend label's.
        pwdInput.getEditText().addTextChangedListener(this);
        setClickListeners(v, new int[]{
                R.id.btn_right_text,
                R.id.btn_register,
                R.id.btn_captcha_fetch,
                R.id.pwd_hidden,
                R.id.country
        });
        // fill phone number
        phoneInput.setPhoneType();
        // The prefill needs onArgumentsReceived to have run first; a null or empty argument is
        // ignored.
        if (null != loginPhone && !loginPhone.isEmpty()) {
            phoneInput.setText(loginPhone);
        }
        // The signed-in account overrides any argument phone and locks the row, so a reset for a
        // known user targets that user's username.
        User user = SyncApp.getInstance().getAccount();
        if (null != user) {
            phoneInput.setText(user.getUsername());
            phoneInput.setEditable(false);
        }
        return v;
    }

    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.back;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Shared with BindPhoneFragment. It registers the SMS observer, so each call must be matched
     * by the unregister in onDestroyView, and getActivity() must be non-null when it runs.
     */
    protected final void bindViews(View v) {
        phoneInput.bind(v.findViewById(R.id.phone_layout));
        phoneInput.setHint(R.string.login_phone);
        phoneInput.getEditText().addTextChangedListener(this);

        captchaInput.bind(v.findViewById(R.id.captcha_layout));
        captchaInput.setHint(R.string.captcha);

        areaInput.bind(v.findViewById(R.id.area_layout));
        areaInput.setEditable(false);
        areaInput.setText(R.string.login_phone_area);

        resendTextView = (TextView) v.findViewById(R.id.btn_captcha_fetch);
        countdownTextView = (TextView) v.findViewById(R.id.captcha_time);
        countryView = (TextView) v.findViewById(R.id.country);
        rightTextView = (TextView) v.findViewById(R.id.btn_right_text);
        rightTextView.setTextColor(getActivity().getResources().getColor(R.color.theme_color_3));
        // The resend label also feeds onTextChanged, so changes to its text re-evaluate the button
        // colour and fetch state.
        resendTextView.addTextChangedListener(this);
        smsObserver = new SmsCodeObserver(getActivity(), new Handler(), captchaInput.getEditText());
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    @Override
    protected int getRightTextRes() {
        return R.string.reset_pwd;
    }

    protected void showError(String result) {
        // Routes by substring. Text containing the captcha string goes to the captcha row, text
        // containing the exits string goes to the phone row, and anything else goes to the
        // password row; the other rows are cleared. The message must be non-null.
        if (result.contains(getString(R.string.captcha))) {
            // is captcha error
            pwdInput.showError(null);
            phoneInput.showError(null);
            captchaInput.showError(result);
        } else if (result.contains(getString(R.string.exits))) {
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void onButtonClick(int btnId) {
        String phone = phoneInput.getText();
        String password = pwdInput.getText();
        String captcha = captchaInput.getText();
        String code = stripLeadingChar(areaInput.getText());

        switch (btnId) {
            case R.id.btn_right_text:
                // Skips validation only when phone and password are both empty. Otherwise old
                // errors are cleared and the checks stop at the first failure, e.g. a bad captcha
                // format hides any password problem.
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
                        showLoading();
                        // With a user present the request goes out through doPostWithHeaders,
                        // otherwise through execute; both report to resetCallback.
                        if (null != user) {
                            new UpdatePasswordRequest(phone, password, code, captcha, resetCallback).doPostWithHeaders();
                        } else {
                            new UpdatePasswordRequest(phone, password, code, captcha, resetCallback).execute();
                        }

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
                pwdInput.getEditText().postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = pwdInput.getEditText().getText();
                // setSelection needs a Spannable, so the cast is guarded.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
        }
    }

    @Override
    protected final void onArgumentsReceived(Bundle args) {
        super.onArgumentsReceived(args);
        // Bundle.getString returns null for a missing key; the null check in onCreateView
        // tolerates that.
        loginPhone = args.getString("loginphone");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is grey only when phone and password are both empty, so one filled field is
        // enough, e.g. a phone alone turns it active.
        if (TextUtils.isEmpty(phoneInput.getText()) && TextUtils.isEmpty(pwdInput.getText())) {
            rightTextView.setTextColor(getActivity().getResources().getColor(R.color.theme_color_3));
        } else {
            rightTextView.setTextColor(getActivity().getResources().getColor(R.color.edit_line_focus));
        }
        // Fetching turns off as soon as the phone is empty, but turns back on only once
        // countdownSeconds is zero or below.
        if (TextUtils.isEmpty(phoneInput.getText())) {
            setFocusState(false);
        } else if (countdownSeconds <= 0) {
            setFocusState(true);
        }

    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in bindViews and also serves BindPhoneFragment, which cannot
        // override this final method.
        getActivity().getContentResolver().unregisterContentObserver(smsObserver);
    }
}

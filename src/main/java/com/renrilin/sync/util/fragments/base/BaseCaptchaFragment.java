/*
 * Base fragment for phone verification. sendCaptcha asks SmsUtils for a code through
 * CaptchaCallback. On success that callback starts a one-second Timer whose CountdownTask posts to
 * CaptchaHandler, which counts countdownSeconds down on the handler's thread and then re-enables
 * the resend text. Subclasses must supply the phone and country views and assign countdownTextView
 * and resendTextView before a code is requested, because the callback and handler write to them
 * without null checks.
 */
package com.renrilin.sync.util.fragments.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.utils.SmsUtils;
import com.renrilin.sync.util.utils.VerificationCallback;

import java.util.Timer;

/**
 * 验证码倒计时, 有关区号的功能
 * 
 */
public abstract class BaseCaptchaFragment extends BaseFragment implements TextWatcher {

	Timer countdownTimer;
	protected int countdownSeconds;
	protected TextView countdownTextView;
	protected TextView resendTextView;
	protected boolean focused = false;
	@SuppressLint("HandlerLeak")
	Handler timerHandler = new CaptchaHandler(this);
	/**
	 * Set by sendCaptcha and cleared by CaptchaCallback on both result and cancel, so only one
	 * request is pending at a time.
	 */
	boolean captchaRequesting = false;

	private VerificationCallback captchaCallback = new CaptchaCallback(this);

	protected abstract EditText getPhoneEditText();

	protected abstract TextView getCountryTextView();

	@Override
	public void onDestroy() {
		SmsUtils.stopWaiting(getFragmentActivity());
		super.onDestroy();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the chosen country id from the extras and looks it up with SMSSDK.getCountry.
		// item[1] with a leading + goes to the phone field and item[0] to the country view; a null
		// bundle or unknown id leaves both views unchanged.
		if (resultCode == 1) {
			TextView countryTextView = getCountryTextView();
			EditText phoneEditText = getPhoneEditText();
			if (phoneEditText == null || countryTextView == null)
				return;
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String country = bundle.getString("id");
				String[] item = SMSSDK.getCountry(country);
				if (item != null) {
					phoneEditText.setText("+" + item[1]);
					countryTextView.setText(item[0]);
				}
			}
		}
	}

	public final void finishLogin(User user) {
		hideLoading();
		getFragmentActivity().finish();
		SyncApp.getInstance().setUser(user);
	}

	protected final void setFocusState(boolean focused) {
		this.focused = focused;
		if (focused) {
			resendTextView.setTextColor(getFragmentActivity().getResources().getColor(R.color.edit_line_focus));
		} else {
			resendTextView.setTextColor(getFragmentActivity().getResources().getColor(R.color.edit_line_default));
		}
	}

	protected final void sendCaptcha(String phone, String countryCode) {
		// Loading is shown on every call, but the request only goes out when none is pending.
		showLoading();
		if (!captchaRequesting) {
			captchaRequesting = true;
			SmsUtils.requestVerificationCode(getFragmentActivity(), captchaCallback, phone, countryCode);
		}
	}

	/**
	 * Drops the first character, so "+86" becomes "86"; null or empty input is returned as is.
	 */
	protected static String stripLeadingChar(String phoneNum) {
		return (phoneNum == null || phoneNum.length() <= 0) ? phoneNum : phoneNum.substring(1);
	}

}

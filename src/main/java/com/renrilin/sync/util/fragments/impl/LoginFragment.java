/*
 * Login screen that checks the phone and password fields, sends a LoginRequest, and leaves the
 * reply to LoginCallback. onCreateView fills the fields from the first stored User when isOwnUser
 * is true, then puts a non-empty pushToken into the phone field. It also makes the fragment the
 * text watcher that recolors the login button. onUserChanged logs in once on its own after
 * ResetPasswordFragment sets newUserCreated. The country row opens CountryCodeFragment for a
 * result, and the lost-password link opens ResetPasswordFragment with the typed phone.
 */
package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.SyncUtilApp;
import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.fragments.base.BaseCaptchaFragment;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.request.LoginRequest;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.utils.NetworkDialogController;

import java.util.List;

public class LoginFragment extends BaseCaptchaFragment {
	
	private com.handmark.pulltorefresh.library.a.InputRow phoneInput = new com.handmark.pulltorefresh.library.a.InputRow();
	private com.handmark.pulltorefresh.library.a.InputRow passwordInput = new com.handmark.pulltorefresh.library.a.InputRow();
    private com.handmark.pulltorefresh.library.a.InputRow areaInput = new com.handmark.pulltorefresh.library.a.InputRow();
	/**
	 * One callback instance serves both the manual login and the automatic login in onUserChanged.
	 */
	private ResultListener callback = new LoginCallback(this);

	private TextView countryView;
	private TextView rightText;
	private TextView lostPasswordView;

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
		View rootView = inflater.inflate(R.layout.fragment_login, null);
		lostPasswordView = (TextView)rootView.findViewById(R.id.lost_password);
		initTitleBar(rootView);
		setLeftButtonImage(R.drawable.back);
        setRightText(R.string.login);
        phoneInput.bind(rootView.findViewById(R.id.phone_layout));
        passwordInput.bind(rootView.findViewById(R.id.pwd_layout));
        areaInput.bind(rootView.findViewById(R.id.area_layout));
        // The area row is read-only and shows a fixed area-code string.
        areaInput.setEditable(false);
        areaInput.setText(R.string.login_phone_area);
        lostPasswordView.setText(R.string.login_forget_password);
        lostPasswordView.setTextColor(getActivity().getResources().getColor(R.color.lost_pwd));
        phoneInput.setHint(R.string.login_phone_hint);
        passwordInput.setHint(R.string.password);
        countryView = (TextView)rootView.findViewById(R.id.country);
        rightText = (TextView)rootView.findViewById(R.id.btn_right_text);
        rightText.setTextColor(getActivity().getResources().getColor(R.color.theme_color_3));
        // Only the first stored User is considered, and only when isOwnUser is true; its saved
        // phone and password prefill the fields.
        List<User> users = SyncApp.getInstance().database.findAll(User.class);
        if(users != null && !users.isEmpty()){
        	User savedUser = users.get(0);
        	if(savedUser != null && savedUser.isOwnUser()){
        		String phone = savedUser.getPhone();
        		String password = savedUser.getPassword();
        		phoneInput.setText(phone);
        		passwordInput.setText(password);
        	}
        }
        phoneInput.setPhoneType();
        // The fragment itself watches both fields, so onTextChanged runs on every edit of either
        // one.
        phoneInput.getEditText().addTextChangedListener(this);
        passwordInput.getEditText().addTextChangedListener(this);
        passwordInput.setPasswordType();
        lostPasswordView.setOnClickListener(this);
        setClickListeners(rootView, new int[]{
    			R.id.btn_right_text,R.id.country
    	});
        // A non-empty pushToken replaces the stored phone; MainFragment.onUserChanged sets
        // pushToken to the user's username.
        if(SyncUtilApp.getUtilApp().pushToken != null && !SyncUtilApp.getUtilApp().pushToken.isEmpty()) phoneInput.setText(SyncUtilApp.getUtilApp().pushToken);
        NetworkDialogController.getInstance().checkNetwork(getActivity());
		return rootView;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * A message that contains the R.string.exits text goes to the phone row, and any other message
	 * goes to the password row. The other row's error is cleared with null.
	 */
	protected final void showError(String msg) {
		if (msg.contains(getString(R.string.exits))) {
			passwordInput.showError(null);
			phoneInput.showError(msg);
		} else {
			passwordInput.showError(msg);
			phoneInput.showError(null);
		}
	}

	@Override
	protected final void onUserChanged(User user) {
		// The flag is reset before the request, so each account created in ResetPasswordFragment
		// triggers one automatic login.
		if (ResetPasswordFragment.newUserCreated) {
			ResetPasswordFragment.newUserCreated = false;
			showLoading();
			// Logs in with the user's username and password rather than with the field contents.
			new LoginRequest(user.getUsername(), user.getPassword(), callback).doPost();
		}
	}
	
	@Override
	public final void onButtonClick(int id) {
		String phone = phoneInput.getText();
		String password = passwordInput.getText();
		switch (id) {
		case R.id.btn_right_text:
			// If both fields are empty the click does nothing. Otherwise errors are cleared and
			// the checks run in order, and only the first failure is shown. For example, a valid
			// phone with an empty password flags only the password row.
			if(!TextUtils.isEmpty(phone) || !TextUtils.isEmpty(password)){
				phoneInput.showError(null);
				passwordInput.showError(null);
				if (TextUtils.isEmpty(phone)) {
					phoneInput.showError(R.string.login_phone_hint);
				} else if (!CODE_PATTERN.matcher(phone).find()) {
					phoneInput.showError(R.string.phone_format_hint);
				} else if (TextUtils.isEmpty(password)) {
					passwordInput.showError(R.string.login_password);
				} else if (!PASSWORD_PATTERN.matcher(password).find()) {
					passwordInput.showError(R.string.password_format_hint);
				} else {
					showLoading();
					new LoginRequest(phone, password, callback).doPost();
				}
			}
			break;
		case R.id.lost_password:
			Bundle bundle = new Bundle();
			String lostphone = phoneInput.getText();
			// The phone typed so far is passed under the key loginphone, even when it is empty.
			bundle.putString("loginphone", lostphone);
			MyFragmentActivity.startWithArgs(getActivity(), ResetPasswordFragment.class, bundle);
			break;
		case R.id.country:
			// SMSSDK is initialised just before the country picker opens, and request code 1 marks
			// that picker's result.
			SMSSDK.initSDK(getActivity(),"YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
			MyFragmentActivity.startForResult(this, CountryCodeFragment.class, 1);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String phone = phoneInput.getText();
		String password = passwordInput.getText();
		// The button takes the focus color once a phone is present and the password has at least
		// six characters; a five-character password keeps the default color.
		if (!TextUtils.isEmpty(phone) && password.length() >= 6) {
			rightText.setTextColor(getActivity().getResources().getColor(R.color.edit_line_focus));
		} else {
			rightText.setTextColor(getActivity().getResources().getColor(R.color.theme_color_3));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}
}

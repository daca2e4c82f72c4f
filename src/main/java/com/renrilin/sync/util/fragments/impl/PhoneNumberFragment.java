/*
 * Shows the account's phone number and puts changing it behind a password check. Tapping the phone
 * row resets and opens a password dialog. Its OK button sends a ValidatePasswordRequest, and
 * PasswordCheckCallback then opens BindPhoneFragment or shows the error in the dialog. The
 * lost-password link opens ResetPasswordFragment. When the signed-in user's username changes, the
 * new number is shown and the activity is closed.
 */
package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.fragments.base.ScrollRefreshFragment;
import com.renrilin.sync.util.fragments.impl.component.AuthDialog;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.request.ValidatePasswordRequest;
import com.renrilin.sync.util.pojo.User;

public class PhoneNumberFragment extends ScrollRefreshFragment {
    /**
     * Built in onCreateView and shared with PasswordCheckCallback, which dismisses it after a
     * successful check.
     */
    AuthDialog passwordDialog;
    @Override
    protected final int getLayoutRes() {
        return R.layout.fragment_bind_phone;
    }

    @Override
    protected final int getLeftTextRes() {
        return R.string.bind_phone;
    }

    @Override
    protected final int getLeftButtonIcon() {
        return R.drawable.back;
    }

    @Override
    protected final int getTitleButtonTextColor() {
        return getResources().getColor(R.color.theme_text_color);
    }

    private TextView phoneText;
    private ResultListener passwordCheckCallback = new PasswordCheckCallback(this);
    com.handmark.pulltorefresh.library.a.InputRow passwordInput = new com.handmark.pulltorefresh.library.a.InputRow();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bind_phone, null);
        initTitleBar(rootView);
        phoneText = (TextView) rootView.findViewById(R.id.phone);
        // The phone text starts as the stored account's username, and onUserChanged compares new
        // usernames against it.
        phoneText.setText(SyncApp.getInstance().getAccount().getUsername());
        passwordDialog = new AuthDialog(getFragmentActivity());
        // The dialog's confirm view and its lost_password view both report clicks to this
        // fragment, so their handling lives in onButtonClick.
        passwordDialog.getConfirmView().setOnClickListener(this);
        // The nickname_layout view inside the password dialog is handed to passwordInput. Later
        // calls to passwordInput.showError(...) show or clear an error message there.
        passwordInput.bind(passwordDialog.findViewById(R.id.nickname_layout));
        passwordInput.setPasswordType();
        setClickListeners(rootView, new int[]{R.id.phone_update_layout});
        passwordDialog.findViewById(R.id.lost_password).setOnClickListener(this);
        return rootView;
    }

    @Override
    protected final void onUserChanged(User user) {
        super.onUserChanged(user);
        // Only a non-null user whose username differs from the shown text counts. For example,
        // shown "123" and new username "456" updates the text and finishes the activity, while an
        // equal name does nothing.
        if (user != null && !getTrimmedText(phoneText).equals(user.getUsername())) {
            phoneText.setText(user.getUsername());
            getFragmentActivity().finish();
        }
    }

    @Override
    protected final void onDataReady() {

    }

    @Override
    protected final void onButtonClick(int viewId) {
        switch (viewId) {
            case R.id.phone_update_layout:
                // Each opening resets the dialog (error cleared, input emptied, hint,
                // forget-password link and title set again) so nothing from an earlier attempt
                // remains.
                passwordInput.showError(null);
                passwordDialog.setPasswordHint(R.string.password);
                passwordDialog.setInputText("");
                passwordDialog.showForgetPassword(R.string.login_forget_password);
                passwordDialog.setTitle(R.string.input_pwd_bind_phoneNumber);
                passwordDialog.show();
                break;
            case R.id.ok:
                // When the trimmed input is empty, no request is sent and the dialog stays open
                // without an error.
                if (getTrimmedText(passwordDialog.getInputField()).length() <= 0) {
                    break;
                }
                // The matching hideLoading is in PasswordCheckCallback, on both success and failure.
                showLoading();
                new ValidatePasswordRequest(getTrimmedText(passwordDialog.getInputField()), passwordCheckCallback).doPostWithHeaders();
                break;
            case R.id.lost_password:
                MyFragmentActivity.start(getFragmentActivity(), ResetPasswordFragment.class);
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}

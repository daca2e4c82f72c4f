/*
 * Profile screen that shows the stored account's nickname, phone and password, and lets the user
 * change the photo, the nickname, the phone or the password, or log out. The nickname edit and the
 * logout confirmation share one AuthDialog field whose OK button comes back here as R.id.ok, and
 * mode tells the two uses apart. Server replies go to four callback classes in this package. They
 * reach the package-private views, dialog and input row directly and can chain a login into a
 * profile refresh through profileCallback.
 */
package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.SyncUtilApp;
import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.fragments.base.BaseAvatarFragment;
import com.renrilin.sync.util.fragments.impl.component.AuthDialog;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.request.LoginRequest;
import com.renrilin.sync.util.request.UpdateUserInfoRequest;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.utils.ImageUtils;
import com.renrilin.sync.util.utils.PushManager;

public class ProfileFragment extends BaseAvatarFragment {
	private TextView phoneView;
	private TextView passwordView;
	/**
	 * The package-private fields below are read and updated by the callback and task classes of
	 * this package.
	 */
	ImageView headImage;
	TextView usernameView;
	// 0 while the dialog edits the nickname, 1 while it confirms the logout
	private int mode;
	private View profileView;
	AuthDialog dialog;
	/**
	 * Wraps the dialog's nickname layout so that errors can be shown under the field. It has to be
	 * rebound whenever dialog is replaced.
	 */
	com.handmark.pulltorefresh.library.a.InputRow nicknameInput = new com.handmark.pulltorefresh.library.a.InputRow();
	private ResultListener nicknameCallback = new NicknameUpdateCallback(this);
	private ResultListener photoCallback = new PhotoUploadCallback(this);
	private ResultListener loginCallback = new UserUpdateCallback(this);
	/**
	 * Package-private because the photo and login callbacks reuse it for the ShowUserInfoRequest
	 * they send.
	 */
	ResultListener profileCallback = new ProfileInfoCallback(this);

	// Lets the callbacks of this package read texts through the base class
	static String textOf(EditText text) {
		return getTrimmedText(text);
	}

	static String textOf(TextView view) {
		return getTrimmedText(view);
	}

	/**
	 * The base avatar class gets photoCallback here, so its request's result is handled by
	 * PhotoUploadCallback.
	 */
	@Override
	protected final ResultListener getRequestCallback() {
		return photoCallback;
	}

	@Override
	protected final int getTitleBackgroundColor() {
		return android.R.color.transparent;
	}

	@Override
	protected final int getLeftButtonIcon() {
		return com.renrilin.sync.util.R.drawable.white_back;
	}

	@Override
	protected final int getTitleShadowVisibility() {
		return View.INVISIBLE;
	}

	/**
	 * Whatever the base class does, the host activity is then always finished.
	 */
	@Override
	protected final void finishIfNeeded() {
		super.finishIfNeeded();
		getActivity().finish();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.profileView = inflater.inflate(com.renrilin.sync.util.R.layout.fragment_profile, null);
		initTitleBar(this.profileView);
		// An initial dialog exists before any click so that nicknameInput can be bound at once.
		// The click cases below replace it with new dialogs.
		this.dialog = new AuthDialog(this.getActivity());
		this.setLeftButtonImage(com.renrilin.sync.util.R.drawable.white_back);
		this.headImage = (ImageView) this.profileView.findViewById(com.renrilin.sync.util.R.id.user_head);
		this.nicknameInput.bind(this.dialog.findViewById(com.renrilin.sync.util.R.id.nickname_layout));
		this.usernameView = (TextView) this.profileView.findViewById(com.renrilin.sync.util.R.id.profile_username);
		this.phoneView = (TextView) this.profileView.findViewById(com.renrilin.sync.util.R.id.profile_phone);
		this.passwordView = (TextView) this.profileView.findViewById(com.renrilin.sync.util.R.id.profile_modify);
		this.dialog.getConfirmView().setOnClickListener(this);
		// Posting to the handler runs the photo check after the current message finishes, that is,
		// after this view has been returned.
		new Handler().post(new PhotoRefreshTask(this));
		User user = SyncApp.getInstance().getAccount();
		if (user != null) {
			this.usernameView.setText(new StringBuilder(String.valueOf(user.getNickName())).toString());
			this.phoneView.setText(user.getUsername());
			this.passwordView.setText(user.getPassword());
		}
		this.setClickListeners(this.profileView, new int[]{
				com.renrilin.sync.util.R.id.layout_profile, com.renrilin.sync.util.R.id.user_head,
				com.renrilin.sync.util.R.id.layout_phone, com.renrilin.sync.util.R.id.layout_modify_password,
				com.renrilin.sync.util.R.id.layout_logout});
		return this.profileView;
	}

	/**
	 * If the shown phone and password already match the new user, only the photo is refreshed.
	 * Otherwise it logs in again with the new credentials and UserUpdateCallback then refetches
	 * the profile. The comparison must come before the setText calls below, or the texts would
	 * always match.
	 */
	@Override
	protected final void onUserChanged(User user) {
		super.onUserChanged(user);
		if (this.getTrimmedText(this.passwordView).equals(user.getPassword())
				&& this.getTrimmedText(this.phoneView).equals(user.getUsername())) {
			// This check reads the base class's user field, not the user parameter.
			if (this.user.getPhoto() != null && !this.user.getPhoto().equals("")) {
				ImageUtils.showUserPhoto(this.headImage);
			}
		} else {
			this.showLoading();
			new LoginRequest(user.getUsername(), user.getPassword(), this.loginCallback).doPost();
		}
		this.passwordView.setText(user.getPassword());
		this.phoneView.setText(user.getUsername());
		this.usernameView.setText(user.getNickName());
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onButtonClick(int id) {
		switch (id) {
			case com.renrilin.sync.util.R.id.user_head : {
				this.showPhotoPickerDialog();
				break;
			}
			case com.renrilin.sync.util.R.id.layout_profile : {
				// Mode 0 means the next OK click submits a nickname. Each click builds a new
				// dialog, registers this fragment on its confirm button again, and fills in the
				// current name.
				this.mode = 0;
				this.dialog = new AuthDialog(this.getActivity());
				this.dialog.setTitle(com.renrilin.sync.util.R.string.nickname_alter);
				this.dialog.getConfirmView().setOnClickListener(this);
				this.dialog.setInputText(this.getTrimmedText(this.usernameView));
				this.dialog.show();
				break;
			}
			case com.renrilin.sync.util.R.id.layout_phone : {
				MyFragmentActivity.start(this.getActivity(), PhoneNumberFragment.class);
				break;
			}
			case com.renrilin.sync.util.R.id.layout_modify_password : {
				MyFragmentActivity.start(this.getActivity(), ResetPasswordFragment.class);
				break;
			}
			case com.renrilin.sync.util.R.id.layout_logout : {
				// Mode 1 means the next OK click logs out. This uses the dialog variant built with
				// 1, with an empty title and only the exit message.
				this.mode = 1;
				this.dialog = new AuthDialog(this.getActivity(), 1);
				this.dialog.getConfirmView().setOnClickListener(this);
				this.dialog.setTitleText("");
				this.dialog.showMessageRes(com.renrilin.sync.util.R.string.isExitApp);
				this.dialog.show();
				break;
			}
			case com.renrilin.sync.util.R.id.ok : {
				switch (this.mode) {
					case 0 : {
						// Rebound because the dialog may have been replaced since onCreateView.
						this.nicknameInput.bind(this.dialog.findViewById(com.renrilin.sync.util.R.id.nickname_layout));
						int nameLength = this.getTrimmedText(this.dialog.getInputField()).length();
						// The trimmed length must be from 2 to 24. For example, "A" (1) shows
						// char_length_hint and keeps the dialog open, while "Amy" (3) sends the
						// update and NicknameUpdateCallback closes the dialog later.
						if (nameLength >= 2 && nameLength <= 24) {
							this.showLoading();
							new UpdateUserInfoRequest(1, this.getTrimmedText(this.dialog.getInputField()),
									this.nicknameCallback)
									.doPostWithHeaders();
							break;
						}
						this.nicknameInput.showError(com.renrilin.sync.util.R.string.char_length_hint);
						break;
					}
					// Any mode other than 0, which in practice means 1: close the dialog, log out,
					// and stop the app's push message listener.
					default : {
						if (this.dialog != null) {
							this.dialog.dismiss();
						}
						this.logout();
						PushManager.removeListener(SyncUtilApp.getUtilApp().messageListener);
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * The text watcher callbacks do nothing; the nickname is read only when OK is pressed.
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}

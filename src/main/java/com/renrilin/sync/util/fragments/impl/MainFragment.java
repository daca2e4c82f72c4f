/*
 * Home screen with a side drawer, a sync status panel and a user header. onCreateView builds the
 * views, shows loading and posts FetchUserInfoRunnable, so ShowUserInfoRequest is sent after
 * onCreateView returns. UserInfoCallback then fills in the user and updates the avatar and the
 * bind label. onButtonClick toggles sync, sends ProxyApplyRequest, or opens a fragment through
 * MyFragmentActivity. Leaving needs two back presses within two seconds: the first sets the static
 * exiting flag, and ExitTimerTask clears it.
 */
package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.SyncUtilApp;
import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.fragments.base.BaseFragment;
import com.renrilin.sync.util.fragments.impl.holder.SyncStatusPanel;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.request.ProxyApplyRequest;
import com.renrilin.sync.util.request.ShowUserInfoRequest;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.utils.ImageUtils;
import com.renrilin.sync.util.utils.SyncToggle;

import java.io.File;
import java.util.Timer;

public class MainFragment extends BaseFragment {

	private View mainView;

	/**
	 * Static and replaced on each onCreateView; onDestroy unregisters the current panel's
	 * listeners.
	 */
	public static SyncStatusPanel syncPanel;
	/**
	 * drawerLayout, avatarView and bindUserView are package-private and read directly by
	 * DrawerToggleListener and UserInfoCallback.
	 */
	DrawerLayout drawerLayout;
	ImageView avatarView;
	private TextView nameView;
	
	TextView bindUserView;

	ResultListener userInfoCallback = new UserInfoCallback(this);
	
	private ResultListener proxyUserCallback = new ProxyApplyCallback(this);
	
	/**
	 * Static double-back flag, true for two seconds after the first back press.
	 */
	static boolean exiting = false;
	
	@Override
	protected final int getLeftTextRes() {
		return R.string.app_name;
	}
	
	@Override
	protected final int getLeftButtonIcon() {
		return R.drawable.menu_icon;
	}
	
	@Override
	protected final int getTitleButtonTextColor() {
		return getResources().getColor(R.color.white);
	}
	
	@Override
	protected final int getTitleBackgroundColor() {
		return android.R.color.transparent;
	}
	
	@Override
	protected final int getTitleShadowVisibility() {
		return View.INVISIBLE;
	}
	
	@Override
	protected final View.OnClickListener getDefaultClickListener() {
		return new DrawerToggleListener(this);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		File file = new File(SyncApp.photoPath);
		if(file.exists()) file.delete();
		mainView = inflater.inflate(R.layout.fragment_main, null);
		initTitleBar(mainView);
		drawerLayout = (DrawerLayout) mainView.findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, android.support.v4.view.GravityCompat.START);
		nameView = (TextView) drawerLayout.findViewById(R.id.user_name);
		bindUserView = (TextView) drawerLayout.findViewById(R.id.binduser_tv);
		
		avatarView = (ImageView) drawerLayout.findViewById(R.id.user_head);
		setClickListeners(mainView, new int[]{
				R.id.layout_toggle, R.id.layout_user, R.id.layout_sync, R.id.layout_devices, R.id.layout_binduser, R.id.layout_feedback, R.id.layout_about, R.id.layout_other
		});
		avatarView.setOnLongClickListener(new AvatarLongClickListener(this));
		if (user != null) {
			// String.valueOf turns a null nickname into the text "null"; onUserChanged sets the
			// name again later.
			nameView.setText(new StringBuilder(String.valueOf(user.getNickName())).toString());
		}
		showLoading();
		// Posting delays the request until after onCreateView returns, and UserInfoCallback hides
		// the loading shown just above.
		new Handler().post(new FetchUserInfoRunnable(this));
		syncPanel = new SyncStatusPanel(getActivity(), mainView);
		disableFinishOnBack(false);
		return mainView;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected final void onButtonClick(int id) {
		// Cases that act in place leave targetClass null, so no screen is started. layout_other
		// falls to default and does nothing here.
		Class<?> targetClass = null;
		switch (id) {
		case R.id.layout_toggle:
			syncPanel.onSyncClicked();
			break;
		case R.id.layout_user:
			targetClass = ProfileFragment.class;
			break;
		case R.id.layout_sync:
			targetClass = SyncSettingFragment.class;
			break;
		case R.id.layout_devices:
			targetClass = DeviceFragment.class;
			break;
		case R.id.layout_binduser:
			// ProxyApplyCallback hides this loading state on both outcomes.
			showLoading();
			new ProxyApplyRequest(proxyUserCallback).doGet();
			break;
		case R.id.layout_about:
			targetClass = AboutFragment.class;
			break;
		case R.id.layout_feedback:
			targetClass = FeedbackFragment.class;
			break;
		default:
			break;
		}
		if (targetClass != null) {
			MyFragmentActivity.start(getActivity(), targetClass);
		}
	}

	@Override
	public final boolean canGoBack() {
		// On the first press it shows a toast, sets the flag, schedules ExitTimerTask after 2000
		// ms and refuses to go back. A second press within those 2000 ms reports the process kill
		// to MobclickAgent and allows going back.
		if (!exiting) {
			SyncToggle.showToastResource(R.string.exit_app);
			exiting = true;
			new Timer().schedule(new ExitTimerTask(this), 2000);
			return false;
		} else {
			com.umeng.analytics.MobclickAgent.onKillProcess(getActivity());
			return true;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The cached avatar file is shown only when it loads as a bitmap and the user has a
		// non-empty photo value.
		if (ImageUtils.loadBitmap(SyncApp.photoPath) != null && user != null && (user.getPhoto() != null && !user.getPhoto().equals(""))) {
			ImageUtils.displayImage(avatarView, new File(SyncApp.photoPath));
		}
	}
	
	@Override
	protected final void onUserChanged(User mUser) {
		super.onUserChanged(mUser);
		nameView.setText(new StringBuilder(String.valueOf(mUser.getNickName())).toString());
		if (mUser.getPhoto() != null && !mUser.getPhoto().equals("")) {
			ImageUtils.displayUserPhoto(avatarView);
		}
		if (mUser.getGmail() != null && !mUser.getGmail().equals("")) {
			bindUserView.setText(R.string.gmail_account);
		}else{
			bindUserView.setText(R.string.about_sync_gmail);
		}
		// When isFillUserInfo is false, another ShowUserInfoRequest is sent with the same
		// callback.
		if (!mUser.isFillUserInfo()) {
			new ShowUserInfoRequest(userInfoCallback).doPostWithHeaders();
		}
		// Stores the username in pushToken, which LoginFragment later puts into its phone field.
		SyncUtilApp.getUtilApp().pushToken = mUser.getUsername();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onDestroy() {
		// syncPanel is static, so this unregisters the panel made by the latest onCreateView.
		syncPanel.unregisterListeners();
		super.onDestroy();
	}
}

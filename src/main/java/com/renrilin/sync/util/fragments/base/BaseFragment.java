/*
 * Common base for the app's fragments: it builds a title bar from overridable hooks, routes clicks
 * to onButtonClick, forwards loading indicators to a BaseActivity host, registers as back handler
 * of a MyFragmentActivity host, tracks page start and end for analytics and follows the signed-in
 * user. onCreate reads the current account and registers as a user observer, update applies USER
 * notifications, and onDestroy unregisters. initTitleBar must get a root view holding the title,
 * title shadow and left wave views, since those are used without null checks.
 */
package com.renrilin.sync.util.fragments.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.activities.BackPressHandler;
import com.renrilin.sync.util.activities.BaseActivity;
import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.pojo.ObservableVo;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.request.LogoutRequest;
import com.tendcloud.tenddata.TCAgent;

import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

/**
 * 里面有头像有关的, 需要继承BaseAvatarFragment
 */
public class BaseFragment extends Fragment implements View.OnClickListener, BackPressHandler, Observer {
	/**
	 * Passwords are 6 to 20 ASCII letters or digits: "abc123" matches, while "abc12" and "abc_123"
	 * do not. Codes are 4 to 20 digits and phone numbers 1 to 15 digits.
	 */
	protected static final Pattern PASSWORD_PATTERN = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
	protected static final Pattern CODE_PATTERN = Pattern.compile("^[0-9]{4,20}$");
	protected static final Pattern PHONE_PATTERN = Pattern.compile("^[0-9]{1,15}$");

	/**
	 * Account read in onCreate and replaced by update whenever a USER notification arrives; null
	 * means signed out.
	 */
	public User user;
	/**
	 * Set in onDestroy; CaptchaHandler checks it to stop the countdown without touching views.
	 */
	public boolean destroyed;

	protected View rootView;
	protected RelativeLayout titleBar;
	private LinearLayout leftWaveLayout;
	protected TextView leftTextButton;
	protected TextView rightTextButton;
	protected ImageView leftButton;
	private ImageView titleImageView;
	protected ImageView rightButton;
	private TextView titleNameView;
	protected ImageView titleShadow;

	public ImageView searchButton;
	public EditText editText;

	/**
	 * When true, a sign-out notification finishes the host activity; onCreate sets it from whether
	 * an account exists at creation.
	 */
	private boolean finishOnBack = true;

	/**
	 * Listener that discards both outcomes, used by logout so the server reply is not acted on.
	 */
	private ResultListener userCallback = new EmptyRequestCallback(this);

	/**
	 * Both overloads strip surrounding whitespace, so "  abc " yields "abc".
	 */
	public static String getTrimmedText(EditText editText) {
		return editText.getText().toString().trim();
	}

	public static String getTrimmedText(TextView textView) {
		return textView.getText().toString().trim();
	}

	/**
	 * Hooks read by initTitleBar. The defaults give a white bar, a back icon on the left that
	 * finishes the activity, and no right or search button, because a resource id of 0 hides the
	 * view.
	 */
	protected int getTitleBackgroundColor() {
		return R.color.white;
	}

	protected View.OnClickListener getDefaultClickListener() {
		return new BackClickListener(this);
	}

	protected int getLeftButtonIcon() {
		return R.drawable.icon_back;
	}

	protected int getTitleButtonTextColor() {
		return getResources().getColor(R.color.title_btn_text);
	}

	protected View.OnClickListener getRightClickListener() {
		return null;
	}

	protected int getRightTextRes() {
		return 0;
	}

	protected View.OnClickListener getSearchClickListener() {
		return null;
	}

	protected int getSearchButtonIcon() {
		return 0;
	}

	protected int getRightButtonIcon() {
		return 0;
	}

	protected int getTitleShadowVisibility() {
		return View.VISIBLE;
	}

	/**
	 * A stringResId above 0 shows, fills and wires the view; 0 or less makes it INVISIBLE, so it
	 * keeps its layout space. A missing view id returns null, which setLeftText and setRightText
	 * tolerate.
	 */
	private static TextView setupTextButton(View view, int viewId, int stringResId, int normalColor, View.OnClickListener clickListener) {
		TextView textView = (TextView) view.findViewById(viewId);
		if (textView != null) {
			if (stringResId > 0) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(stringResId);
				textView.setTextColor(normalColor);
				textView.setOnClickListener(clickListener);
			} else {
				textView.setVisibility(View.INVISIBLE);
			}
		}
		return textView;
	}

	private static ImageView setupImageButton(View view, int viewId, int imgResId, View.OnClickListener clickListener) {
		ImageView imageView = (ImageView) view.findViewById(viewId);
		if (imageView != null) {
			if (imgResId > 0) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(imgResId);
				imageView.setOnClickListener(clickListener);
			} else {
				imageView.setVisibility(View.INVISIBLE);
			}
		}
		return imageView;
	}

	protected int getLeftTextRes() {
		return 0;
	}

	/**
	 * Finishes the host only when finishOnBack is set, so a fragment opened while signed out stays
	 * open when a sign-out notice comes in.
	 */
	protected void finishIfNeeded() {
		if (finishOnBack) {
			getFragmentActivity().finish();
		}
	}

	/**
	 * Both loading methods do nothing unless the host is a BaseActivity.
	 */
	public final void showLoading() {
		FragmentActivity activity = getFragmentActivity();
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).showLoading(getString(R.string.loading));
		}
	}

	public final void hideLoading() {
		FragmentActivity activity = getFragmentActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).hideLoading();
		}
	}

	/**
	 * Sends the logout request with the empty listener and finishes the activity, then clears the
	 * stored user only if an account is present.
	 */
	protected final void logout() {
		LogoutRequest request = new LogoutRequest(userCallback);
		request.execute();
		getFragmentActivity().finish();
		if (SyncApp.getInstance().getAccount() != null) {
			SyncApp.getInstance().setUser(null);
		}
	}

	/**
	 * Registers this fragment as the host's back handler; onDetach clears it again.
	 */
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof MyFragmentActivity) {
			((MyFragmentActivity) activity).setBackListener(this);
		}
	}

	/**
	 * Finds and wires every title-bar view. The name and image start GONE, and each button is
	 * shown or hidden by its hook. The left text, left icon and left wave area share one default
	 * listener. The right text uses the fixed title button color rather than
	 * getTitleButtonTextColor.
	 */
	protected final void initTitleBar(final View rootView) {
		this.rootView = rootView;
		titleBar = (RelativeLayout) rootView.findViewById(R.id.title);
		titleBar.setBackgroundResource(getTitleBackgroundColor());
		titleNameView = (TextView) rootView.findViewById(R.id.title_name);
		if (titleNameView != null) {
			titleNameView.setVisibility(View.GONE);
		}
		titleImageView = (ImageView) rootView.findViewById(R.id.title_img);
		if (titleImageView != null) {
			titleImageView.setVisibility(View.GONE);
		}

		View.OnClickListener defalutListener = getDefaultClickListener();
		View.OnClickListener rightListener = getRightClickListener();
		View.OnClickListener searchListener = getSearchClickListener();
		leftTextButton = setupTextButton(rootView, R.id.btn_left_text, getLeftTextRes(), getTitleButtonTextColor(), defalutListener);
		rightTextButton = setupTextButton(rootView, R.id.btn_right_text, getRightTextRes(), getResources().getColor(R.color.title_btn_text), rightListener);
		leftButton = setupImageButton(rootView, R.id.btn_left, getLeftButtonIcon(), defalutListener);
		rightButton = setupImageButton(rootView, R.id.btn_right, getRightButtonIcon(), rightListener);
		searchButton = setupImageButton(rootView, R.id.btn_right_search, getSearchButtonIcon(), searchListener);
		titleShadow = (ImageView) rootView.findViewById(R.id.title_shadow);
		titleShadow.setVisibility(getTitleShadowVisibility());
		editText = (EditText) rootView.findViewById(R.id.editText);

		leftWaveLayout = (LinearLayout) rootView.findViewById(R.id.left_wave_layout);
		leftWaveLayout.setOnClickListener(defalutListener);
	}

	/**
	 * Runs initTitleBar, then shows titleResId in the name view that initTitleBar hid.
	 */
	protected final void initTitleBarWithTitle(final View rootView, int titleResId) {
		initTitleBar(rootView);
		if (titleNameView != null) {
			titleNameView.setText(titleResId);
			titleNameView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Routes clicks of the listed views to onClick, which passes the view id to onButtonClick;
	 * null or empty input does nothing, and ids that are not found are skipped.
	 */
	protected final void setClickListeners(final View rootView, int... buttonIds) {
		if (rootView == null || buttonIds == null || buttonIds.length <= 0) {
			return;
		}

		for (int id : buttonIds) {
			View view = rootView.findViewById(id);
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
	}

	/**
	 * Answer given to the back-press host; true here unless a subclass overrides it.
	 */
	@Override
	public boolean canGoBack() {
		return true;
	}

	/**
	 * Called from update with a non-null new user; empty by default.
	 */
	protected void onUserChanged(User user) {

	}

	protected final void setLeftText(int resId) {
		if (leftTextButton != null) {
			leftTextButton.setText(resId);
			leftTextButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The arguments bundle, when present, reaches onArgumentsReceived before finishOnBack is set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = SyncApp.getInstance().getAccount();
		SyncApp.getInstance().addUserObserver(this);
		Bundle bundle = getArguments();
		if (bundle != null) {
			onArgumentsReceived(bundle);
		}
		if (user == null) {
			finishOnBack = false;
		} else {
			finishOnBack = true;
		}
	}

	protected final void setLeftButtonImage(int imageResId) {
		if (leftButton != null) {
			leftButton.setImageResource(imageResId);
			leftButton.setVisibility(View.VISIBLE);
		}
	}

	protected final void disableFinishOnBack(boolean disable) {
		this.finishOnBack = false;
	}

	protected final void setRightText(int resId) {
		if (rightTextButton != null) {
			rightTextButton.setText(resId);
			rightTextButton.setVisibility(View.VISIBLE);
		}
	}

	protected void onButtonClick(int buttonId) {

	}

	protected void onArgumentsReceived(Bundle bundle) {
	}

	/**
	 * Page tracking in both analytics agents is keyed by the concrete class name, so each subclass
	 * is reported as its own page; onPause ends the same page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(getFragmentActivity(), getClass().getName());
		com.umeng.analytics.MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getFragmentActivity(), getClass().getName());
		com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onClick(View view) {
		onButtonClick(view.getId());
	}

	/**
	 * Marks the fragment destroyed and stops the user notifications registered in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		SyncApp.getInstance().removeUserObserver(this);
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		FragmentActivity activity = getFragmentActivity();
		if (activity instanceof MyFragmentActivity) {
			((MyFragmentActivity) activity).setBackListener(null);
		}
	}

	/**
	 * Ignores anything but an ObservableVo tagged USER. The field is updated first; then a null
	 * user finishes the host if finishOnBack is set, and any other user goes to onUserChanged.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data == null || !(data instanceof ObservableVo)) {
			return;
		}
		ObservableVo vo = (ObservableVo) data;
		if (vo.getTag() == ObservableVo.TAG.USER.ordinal()) {
			User user = (User) vo.getObject();
			this.user = user;
			if (user == null) {
				finishIfNeeded();
			} else {
				onUserChanged(user);
			}
		}
	}

}

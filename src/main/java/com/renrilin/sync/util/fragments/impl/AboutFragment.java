/*
 * Shows the About screen: the app version, selectable contact texts for three social accounts, and
 * a bottom share popup. onCreateView builds the screen, and onButtonClick handles both the
 * screen's buttons and the rows of the share popup. The popup is built on the first share click
 * and reused after that. Each share row hands its platform to the ShareManager singleton and
 * closes the popup. onActivityResult passes results back to the ShareManager controller and to the
 * social SDK's sign-in handler.
 */
package com.renrilin.sync.util.fragments.impl;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrilin.sync.util.SyncUtilApp;
import com.renrilin.sync.util.fragments.base.BaseFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

public class AboutFragment extends BaseFragment {
	private View view;
	private PopupWindow sharePopup;
	private TextView wechatText;
	private TextView weiboText;
	private TextView qqText;
	private TextView versionText;
	private LayoutInflater inflater;
	private View sharePanel;

	/**
	 * Safe to call before the popup exists or while it is hidden; it dismisses only a showing
	 * popup.
	 */
	private void dismissSharePopup() {
		if (this.sharePopup != null && this.sharePopup.isShowing()) {
			this.sharePopup.dismiss();
		}
	}

	/**
	 * Reads versionName for this app's own package from the package manager. Any exception is
	 * swallowed and null is returned.
	 */
	private static String getAppVersion() {
		String versionName = null;
		try {
			String packageName = SyncUtilApp.getUtilApp().getPackageName();
			versionName = SyncUtilApp.getUtilApp().getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	@Override
	protected final int getLeftButtonIcon() {
		return com.renrilin.sync.util.R.drawable.back;
	}

	@Override
	protected final int getTitleShadowVisibility() {
		return View.VISIBLE;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.view = inflater.inflate(com.renrilin.sync.util.R.layout.fragment_about, null);
		this.initTitleBar(this.view);
		// Clicks on the share row and the right text button of the title bar are routed to
		// onButtonClick through the base class.
		int[] bindButtonIds = new int[]{com.renrilin.sync.util.R.id.layout_share, com.renrilin.sync.util.R.id.btn_right_text};
		this.setClickListeners(this.view, bindButtonIds);
		this.wechatText = (TextView) this.view.findViewById(com.renrilin.sync.util.R.id.wechat_detail);
		this.weiboText = (TextView) this.view.findViewById(com.renrilin.sync.util.R.id.weibo_detail);
		this.qqText = (TextView) this.view.findViewById(com.renrilin.sync.util.R.id.qq_detail);
		this.versionText = (TextView) this.view.findViewById(com.renrilin.sync.util.R.id.version_Txt);
		// Lets the user select and copy the three account texts.
		this.wechatText.setTextIsSelectable(true);
		this.weiboText.setTextIsSelectable(true);
		this.qqText.setTextIsSelectable(true);
		this.setLeftText(com.renrilin.sync.util.R.string.menu_about);
		this.leftTextButton.setTextColor(this.getResources().getColor(com.renrilin.sync.util.R.color.theme_color_3));
		this.versionText.setText("V" + getAppVersion());
		com.renrilin.sync.util.utils.ShareManager.getInstance();
		return this.view;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result goes to the share controller first; the social SDK's sign-in
		// handler then gets it only if one is registered for this requestCode.
		com.renrilin.sync.util.utils.ShareManager.getInstance().controller.handleActivityResult();
		UMSsoHandler socializeSso = SocializeConfig.getSsoHandler(requestCode);
		if (socializeSso != null) {
			socializeSso.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onButtonClick(int id) {
		switch (id) {
			case com.renrilin.sync.util.R.id.layout_share : {
				// First click: inflates the share panel, shows it as a full-width popup anchored
				// at the bottom of the screen, and makes this fragment the click listener of its
				// three rows, whose ids match the cases below. Because it is focusable and
				// touchable outside, a tap outside closes it.
				if (this.sharePopup == null) {
					this.inflater = LayoutInflater.from(getActivity());
					this.sharePanel = this.inflater.inflate(com.renrilin.sync.util.R.layout.share_menu, null);
					this.sharePopup = new PopupWindow(this.sharePanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					this.sharePopup.setFocusable(true);
					this.sharePopup.setOutsideTouchable(true);
					this.sharePopup.setBackgroundDrawable(new BitmapDrawable());
					this.sharePopup.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
					this.sharePanel.findViewById(com.renrilin.sync.util.R.id.layout_weixin).setOnClickListener(this);
					this.sharePanel.findViewById(com.renrilin.sync.util.R.id.layout_weixin_circle)
							.setOnClickListener(this);
					this.sharePanel.findViewById(com.renrilin.sync.util.R.id.layout_weibo).setOnClickListener(this);
					break;
				}
				// Later clicks toggle the existing popup: a showing popup is dismissed, and a
				// hidden one is shown again at the bottom.
				if (this.sharePopup != null && this.sharePopup.isShowing()) {
					this.sharePopup.dismiss();
					break;
				}
				if (this.sharePopup != null && !this.sharePopup.isShowing()) {
					this.sharePopup.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
				}
				break;
			}
			case com.renrilin.sync.util.R.id.layout_weixin : {
				com.renrilin.sync.util.utils.ShareManager.getInstance().share(SHARE_MEDIA.WEIXIN);
				this.dismissSharePopup();
				break;
			}
			// Weibo goes through the controller's authorize call with a callback, while the two
			// WeChat rows call share directly.
			case com.renrilin.sync.util.R.id.layout_weibo : {
				com.renrilin.sync.util.utils.ShareManager.getInstance().controller.authorize(getActivity(), SHARE_MEDIA.SINA,
						new EmptyShareCallback(this));
				this.dismissSharePopup();
				break;
			}
			case com.renrilin.sync.util.R.id.layout_weixin_circle : {
				com.renrilin.sync.util.utils.ShareManager.getInstance().share(SHARE_MEDIA.WEIXIN_CIRCLE);
				this.dismissSharePopup();
				break;
			}
		}
	}
}

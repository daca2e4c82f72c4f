package com.renrilin.sync.util.utils;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.AuthListener;

/**
 * Sharing the app through the social SDK. The SDK is a plain stand-in here: nothing is sent.
 */
public final class ShareManager {
	private static final ShareManager instance = new ShareManager();

	public final Controller controller = new Controller();

	public static ShareManager getInstance() {
		return instance;
	}

	public void share(SHARE_MEDIA platform) {
	}

	/** The SDK's social service: activity results and sign-in on a platform. */
	public static final class Controller {
		public void handleActivityResult() {
		}

		public void authorize(Activity activity, SHARE_MEDIA platform, AuthListener listener) {
		}
	}
}

package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.AuthListener;
import com.umeng.socialize.exception.SocializeException;

/**
 * Sign-in on the share platform from the about screen; nothing is done with the answer.
 */
final class EmptyShareCallback implements AuthListener {

	/**
	 * The fragment is not kept. Start, result, error and cancel of the sign-in are all ignored.
	 */
	EmptyShareCallback(AboutFragment fragment) {
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
	}

	@Override
	public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
	}
}

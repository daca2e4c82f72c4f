/*
 * Acts as the AppKeyListener that begins authorization once app keys are known. onStart relays to
 * the caller's AuthListener with the media. onComplete decides whether the media has a usable key,
 * copies a fetched key and secret into the AuthHandler's authParams, and then calls authorize with
 * an AuthStarterListener built around this object.
 */
package com.umeng.socialize.controller.auth;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.AppKeyListener;
import com.umeng.socialize.controller.listener.AuthListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.handler.AuthHandler;

import java.util.Map;

//授权流程启动类
final class AuthStarter implements AppKeyListener {

	Bundle extras;
	final AuthController owner;
	SHARE_MEDIA media;
	AuthListener listener;
	private AuthListener callback;
	Activity activity;
	private AuthHandler config;
	
	public  AuthStarter(AuthController owner,Activity activity, SHARE_MEDIA media, AuthListener listener,AuthHandler config) {
		this.owner = owner;
		this.media = media;
		this.listener = listener;
		this.config = config;
		this.activity = activity;
		
		// Created once here and handed to authorize, so the handler reports back through an
		// AuthStarterListener that holds this starter.
		callback = new AuthStarterListener(this);
	}

	@Override
	public final void onStart() {
		if (listener != null)
			listener.onStart(media);
	}

	@Override
	public final void onComplete(Map map) {
		String mediaName = media.toString();
		// A null map is treated as not containing the media.
		boolean containsMedia = map != null? map.containsKey(mediaName):false;
		
		// Example: if the map lacks the media's name and the owner has no default key for it, the
		// listener gets onError with "no appkey on " plus the name, and authorize is skipped.
		if (containsMedia == false && !owner.hasDefaultAppkey(media)) {
			if (listener != null)
				listener.onError(new SocializeException("no appkey on " + mediaName),
						media);
			return;
		}

		// When the key is missing but a default exists, authorize runs with whatever authParams
		// already holds.
		if (containsMedia) {
			String appkey = map.get(mediaName).toString();
			// The secret stays an empty string when the owner has no secrets map; otherwise the
			// map's lookup result is used as it is.
			String appSecret = "";
			if (owner.appSecrets != null){
				appSecret = (String) owner.appSecrets.get(mediaName);
			}
			config.authParams.put("appKey", appkey);
			config.authParams.put("appSecret", appSecret);
			// The static controllerInfo shared by AuthHandler is set only while unset, so the
			// first owner to reach here keeps it.
			if (AuthHandler.controllerInfo == null) {
				AuthHandler.controllerInfo = owner.info;
			}

		}

		config.authorize(activity,callback);

	}

}

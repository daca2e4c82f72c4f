package com.umeng.socialize.controller.auth;

import com.umeng.socialize.bean.ControllerInfo;

/**
 * Owner of an AuthTask: the controller info the request runs for.
 */
final class AuthSession {
	ControllerInfo info;
}

// Stand-in for the Umeng social SDK's platform sign-in handler (AuthHandler): no sign-in service is reached.
package com.umeng.socialize.handler;

import android.app.Activity;

import com.umeng.socialize.bean.ControllerInfo;
import com.umeng.socialize.controller.listener.AuthListener;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

public class AuthHandler {
	public static ControllerInfo controllerInfo;
	public Map<String, String> authParams = new HashMap<String, String>();

	/** Reports at once that no sign-in is available. */
	public void authorize(Activity activity, AuthListener listener) {
		listener.onError(new SocializeException("sign-in not available"), null);
	}
}

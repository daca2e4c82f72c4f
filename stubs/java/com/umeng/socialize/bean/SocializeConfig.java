// Stand-in for the Umeng social SDK's configuration (SocializeConfig), here only its SSO handler lookup.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	/** No single sign-on handler is ever waiting for an activity result here. */
	public static UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}

// Stand-in for the Umeng social SDK's SSO handler lookup, under the obfuscated name the app calls.
package com.umeng.socialize.bean;

import com.umeng.socialize.b.c;

public class g {
	/** No single sign-on handler is ever waiting for an activity result here. */
	public static c a(int requestCode) {
		return null;
	}
}

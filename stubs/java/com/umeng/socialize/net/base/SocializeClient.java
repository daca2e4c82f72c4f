// Stand-in for the Umeng social SDK's HTTP client (SocializeClient): sends nothing.
package com.umeng.socialize.net.base;

public class SocializeClient {
	/** No request leaves the device, so there is never a response. */
	public Object execute(Object request) {
		return null;
	}
}

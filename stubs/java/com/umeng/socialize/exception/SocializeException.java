// Stand-in for the Umeng social SDK's exception (SocializeException).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	public SocializeException(String message) {
		super(message);
	}
}

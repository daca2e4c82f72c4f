// Stand-in for the Umeng social SDK's bound account (PlatformAccount).
package com.umeng.socialize.bean;

public class PlatformAccount {
	public String platform;
}

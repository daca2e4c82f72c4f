// Stand-in for the Umeng social SDK's platform enum (SHARE_MEDIA).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * The Umeng enum has many more platforms; their names give null here.
	 */
	WEIXIN, WEIXIN_CIRCLE, SINA, QZONE, QQ;

	/** The platform with this name (any case), or null. */
	public static SHARE_MEDIA convertToEmun(String name) {
		for (SHARE_MEDIA m : values()) {
			if (m.name().equalsIgnoreCase(name)) {
				return m;
			}
		}
		return null;
	}
}

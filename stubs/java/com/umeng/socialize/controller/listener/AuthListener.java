// Stand-in for the Umeng social SDK's authorization listener.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

public interface AuthListener {
	void onStart(SHARE_MEDIA platform);

	void onComplete(Bundle bundle, SHARE_MEDIA platform);

	void onError(SocializeException e, SHARE_MEDIA platform);

	void onCancel(SHARE_MEDIA platform);
}

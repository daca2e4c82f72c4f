// Stand-in for the Umeng social SDK's app-key listener.
package com.umeng.socialize.controller.listener;

import java.util.Map;

public interface AppKeyListener {
	void onStart();

	void onComplete(Map keys);
}

package ezvcard;

import android.util.Log;

import com.renrilin.sync.util.module.calllog.CalllogModule;

/**
 * The app's call-log observer callback (the obfuscator put it in this package): once changes to
 * the call log settle, start a sync.
 */
public class a_2 {

	public void onCalllogChanged() {
		Log.i("CalllogObserverCallback", "callSync");
		CalllogModule.getInstance().notifySyncStart();
	}
}

package ezvcard;

import android.util.Log;

import com.renrilin.sync.util.module.calllog.CalllogModule;

/**
 * The app's call-log observer callback (kept in this package): once changes to the call log
 * settle, start a sync.
 */
public class CalllogObserverCallback {

	public void onCalllogChanged() {
		Log.i("CalllogObserverCallback", "callSync");
		// Only signals the module; the sync work itself is started by the module.
		CalllogModule.getInstance().notifySyncStart();
	}
}

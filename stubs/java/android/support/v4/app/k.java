// Stand-in for the Android support library's FragmentManager (v4), under the obfuscated name the app calls;
// it wraps the platform android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class k {
	final FragmentManager manager;

	k(FragmentManager manager) {
		this.manager = manager;
	}

	// beginTransaction
	public v a() {
		return new v(manager);
	}

	// popBackStack
	public void c() {
		manager.popBackStack();
	}

	// getBackStackEntryCount
	public int d() {
		return manager.getBackStackEntryCount();
	}
}

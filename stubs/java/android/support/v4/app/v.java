// Stand-in for the Android support library's FragmentTransaction (v4), under the obfuscated name the app calls;
// it wraps the platform android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class v {
	private final FragmentTransaction transaction;

	v(FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	// replace(containerViewId, fragment, tag)
	public v b(int containerViewId, Fragment fragment, String tag) {
		transaction.replace(containerViewId, fragment, tag);
		return this;
	}

	// commit
	public int a() {
		return transaction.commit();
	}
}

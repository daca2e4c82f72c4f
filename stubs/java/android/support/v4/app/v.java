// Stand-in for the Android support library's FragmentTransaction (v4), under the obfuscated name the app calls;
// it wraps the platform android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

public class v {
	private final FragmentManager manager;
	private final FragmentTransaction transaction;

	v(FragmentManager manager) {
		this.manager = manager;
		this.transaction = manager.beginTransaction();
	}

	// replace(containerViewId, fragment, tag). The platform attaches the new fragment before it detaches the one
	// it replaces; the support library detaches first, so the shown one is removed in a transaction run before.
	public v b(int containerViewId, Fragment fragment, String tag) {
		android.app.Fragment shown = manager.findFragmentById(containerViewId);
		if (shown != null) {
			manager.beginTransaction().setReorderingAllowed(false).remove(shown).commit();
		}
		transaction.replace(containerViewId, fragment, tag);
		return this;
	}

	// commit
	public int a() {
		return transaction.commit();
	}
}

// Stand-in for the Android support library's FragmentTransaction (v4); it wraps the platform
// android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
	private final android.app.FragmentManager manager;
	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(android.app.FragmentManager manager) {
		this.manager = manager;
		this.transaction = manager.beginTransaction();
	}

	// The platform attaches the new fragment before it detaches the one it replaces; the support library
	// detaches first, so the shown one is removed in a transaction run before.
	public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
		android.app.Fragment shown = manager.findFragmentById(containerViewId);
		if (shown != null) {
			// Committed at once; in the library, replace() changes nothing until commit() is
			// called.
			manager.beginTransaction().setReorderingAllowed(false).remove(shown).commit();
		}
		transaction.replace(containerViewId, fragment, tag);
		return this;
	}

	public int commit() {
		return transaction.commit();
	}
}

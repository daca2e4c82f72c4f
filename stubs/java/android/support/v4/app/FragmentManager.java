// Stand-in for the Android support library's FragmentManager (v4); it wraps the platform
// android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
	final android.app.FragmentManager manager;

	FragmentManager(android.app.FragmentManager manager) {
		this.manager = manager;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(manager);
	}

	public void popBackStack() {
		manager.popBackStack();
	}

	public int getBackStackEntryCount() {
		return manager.getBackStackEntryCount();
	}
}

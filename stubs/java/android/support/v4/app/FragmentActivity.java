// Stand-in for the Android support library's FragmentActivity (v4), on top of the platform Activity.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
	private FragmentManager fragmentManager;

	public FragmentManager getSupportFragmentManager() {
		if (fragmentManager == null) {
			// Wraps the platform manager; the library's FragmentActivity keeps its own, apart from
			// getFragmentManager().
			fragmentManager = new FragmentManager(getFragmentManager());
		}
		return fragmentManager;
	}
}

// Stand-in for the Android support library's Fragment (v4), on top of the platform android.app.Fragment,
// whose lifecycle methods (onAttach, onCreate, onCreateView ...) the app's fragments override.
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

public class Fragment extends android.app.Fragment {

	public FragmentActivity c() {
		return (FragmentActivity) getActivity();
	}

	public Resources d() {
		return getResources();
	}

	public Bundle b() {
		return getArguments();
	}

	public void b(Bundle args) {
		setArguments(args);
	}

	public String a(int resId) {
		return getString(resId);
	}

	public String a(int resId, Object... formatArgs) {
		return getString(resId, formatArgs);
	}

	public void a(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	public boolean e() {
		return isAdded();
	}
}

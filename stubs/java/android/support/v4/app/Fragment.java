// Stand-in for the Android support library's Fragment (v4), on top of the platform android.app.Fragment,
// whose lifecycle methods (onAttach, onCreate, onCreateView ...) the app's fragments override.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
	// The support library's getActivity() returns the FragmentActivity; the platform's is final and returns
	// Activity, so this one has its own name.
	public FragmentActivity getFragmentActivity() {
		return (FragmentActivity) getActivity();
	}
}

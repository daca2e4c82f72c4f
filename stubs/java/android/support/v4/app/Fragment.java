// Stand-in for the Android support library's Fragment (v4), on top of the platform android.app.Fragment,
// whose lifecycle methods (onAttach, onCreate, onCreateView ...) the app's fragments override.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
	public FragmentActivity c() {
		return (FragmentActivity) getActivity();
	}
}

// Stand-in for the Android support library's Fragment (v4), on top of the platform android.app.Fragment.
// Each platform lifecycle method calls super and then the obfuscated hook the app overrides.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		a(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		d(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		m();
	}

	@Override
	public void onPause() {
		super.onPause();
		n();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		o();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		p();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		r();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		a(requestCode, resultCode, data);
	}

	// Hooks: onAttach, onCreate, onCreateView, onActivityCreated, onResume, onPause, onDestroyView,
	// onDestroy, onDetach, onActivityResult.
	public void a(Activity activity) {
	}

	public void c(Bundle savedInstanceState) {
	}

	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void d(Bundle savedInstanceState) {
	}

	public void m() {
	}

	public void n() {
	}

	public void o() {
	}

	public void p() {
	}

	public void r() {
	}

	public void a(int requestCode, int resultCode, Intent data) {
	}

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

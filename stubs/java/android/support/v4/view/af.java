// Stand-in for the Android support library's ViewPager.OnPageChangeListener (v4), under the obfuscated name
// the app calls.
package android.support.v4.view;

public interface af {
	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);
}

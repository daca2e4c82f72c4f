package com.renrilin.sync.util.fragments.impl.captcha;

/**
 * Tap on a row of the country list; position is -1 for a section's letter row.
 */
public interface OnCountrySelectedListener {
	/**
	 * Pass the indices to CountryListView.getCountry; they hold only until the list is filtered
	 * again.
	 */
	void onCountrySelected(int sectionIndex, int position);
}

/*
 * Handles a tap on a country row. If the row's code has a rule, it returns the country and the
 * whole rule map to the calling activity and closes it; otherwise it shows a not-supported toast.
 */
package com.renrilin.sync.util.fragments.impl;

import android.content.Intent;
import android.os.Bundle;

import com.renrilin.sync.util.fragments.impl.captcha.OnCountrySelectedListener;
import com.renrilin.sync.util.utils.SyncToggle;

final class CountrySelectListener implements OnCountrySelectedListener {
    private CountryCodeFragment owner;

    CountrySelectListener(CountryCodeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCountrySelected(int sectionIndex, int position) {
        // Negative positions are ignored. Element 1 of the row array is the key checked in
        // countryRules, and element 2 is returned as "id".
        if (position >= 0) {
            String[] country = owner.countryListView.getCountry(sectionIndex, position);
            if (owner.countryRules != null && owner.countryRules.containsKey(country[1])) {
                owner.country = country[2];
                Bundle b = new Bundle();
                b.putString("id", owner.country);
                b.putSerializable("rules", owner.countryRules);
                Intent data = new Intent();
                data.putExtras(b);
                // The caller receives result code 1 with the extras "id" and "rules"; the map goes
                // through putSerializable, which HashMap supports.
                owner.getFragmentActivity().setResult(1, data);
                owner.getFragmentActivity().finish();
            } else {
                int resId = cn.smssdk.framework.utils.R.getStringRes(owner.getFragmentActivity(), "smssdk_country_not_support_currently");
                if (resId > 0) {
                    SyncToggle.showCenteredToastResource(resId);
                }
            }
        }
    }
}

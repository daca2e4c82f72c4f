/*
 * Fills the fragment's country rules, using the app-wide cache when it has entries. Only when both
 * the cache and the fragment's map are empty does it register an SmsEventHandler and ask SMSSDK
 * for the supported countries, leaving the loading view up until that handler replies.
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.SyncApp;

import cn.smssdk.SMSSDK;

final class LoadCountriesRunnable implements Runnable {
    private CountryCodeFragment owner;

    LoadCountriesRunnable(CountryCodeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (SyncApp.getInstance().cache != null && SyncApp.getInstance().cache.size() > 0) {
            owner.countryRules = SyncApp.getInstance().cache;
            owner.hideLoading();
        } else if (owner.countryRules == null || owner.countryRules.size() <= 0) {
            owner.smsEventHandler = new SmsEventHandler(owner);
            SMSSDK.initSDK(owner.getFragmentActivity(), "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
            // The handler is registered before getSupportedCountries so the reply has somewhere to
            // go.
            SMSSDK.registerEventHandler(owner.smsEventHandler);
            SMSSDK.getSupportedCountries();
        } else {
            owner.hideLoading();
        }
    }
}

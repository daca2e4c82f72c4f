/*
 * Receives SMSSDK callbacks for the country page. For event 1 with result -1 it turns the returned
 * list into the fragment's code-to-rule map and stores that map in the app-wide cache for later
 * visits. For event 1 with any other result it prints the error and shows a network error toast.
 * Both paths end the loading view; other events are ignored.
 */
package com.renrilin.sync.util.fragments.impl;

import android.text.TextUtils;

import cn.smssdk.EventHandler;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.utils.SyncToggle;

import java.util.ArrayList;
import java.util.HashMap;

final class SmsEventHandler extends EventHandler {
    private CountryCodeFragment owner;

    SmsEventHandler(CountryCodeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void afterEvent(int event, int result, Object data) {
        if (event == 1){
            // Any other result is handled with data treated as a Throwable.
            if (result == -1){
                //请求支持国家列表
                onCountryListGot((ArrayList<HashMap<String,Object>>)data);
            } else {
                ((Throwable)data).printStackTrace();
                int resId = cn.smssdk.framework.utils.R.getStringRes(owner.getFragmentActivity(), "smssdk_network_error");
                if (resId > 0) {
                    SyncToggle.showCenteredToastResource(resId);
                }
                owner.hideLoading();
            }
        }
    }

    private void onCountryListGot(ArrayList<HashMap<String,Object>> countries) {
        for (HashMap<String,Object>country : countries) {
            String code = (String) country.get("zone");
            String rule = (String) country.get("rule");

            // Entries missing a zone or a rule are skipped. The map is created only when the first
            // valid entry arrives, so if every entry is skipped, countryRules keeps its old value,
            // possibly null, and that value goes into the cache.
            if(TextUtils.isEmpty(code)||TextUtils.isEmpty(rule)){
                continue;
            }

            if(owner.countryRules==null){
                owner.countryRules = new HashMap<String,String>();
            }

            owner.countryRules.put(code, rule);
        }

        SyncApp.getInstance().cache = owner.countryRules;
        owner.hideLoading();
    }
}

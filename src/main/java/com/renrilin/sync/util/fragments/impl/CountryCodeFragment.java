/*
 * Lets the user pick a country from a searchable list. onCreateView inflates the list and the
 * search box, then runs LoadCountriesRunnable through TaskRunner to fill countryRules from the app
 * cache or from SMSSDK. Typing filters the list, and CountrySelectListener returns the chosen
 * country and its rules to the calling activity. The fields are package-private so those helper
 * classes can read and write them.
 */
package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.BaseCaptchaFragment;
import com.renrilin.sync.util.fragments.impl.captcha.CountryListView;
import com.renrilin.sync.util.fragments.impl.captcha.TaskRunner;

import java.util.HashMap;

public class CountryCodeFragment extends BaseCaptchaFragment {
    /**
     * Maps country codes to rules. It is null or empty until loading finishes, and
     * CountrySelectListener rejects any country whose code is not a key here.
     */
    HashMap countryRules;
    /**
     * Set only when the countries are requested from SMSSDK; onDestroy unregisters it.
     */
    EventHandler smsEventHandler;
    String country;
    CountryListView countryListView;
    EditText searchEditText;
    @Override
    protected final EditText getPhoneEditText() {
        return null;
    }

    @Override
    protected final TextView getCountryTextView() {
        return null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.smssdk_country_list_page, null);
        showLoading();

        /* 获取国家列表 */
        countryListView = (CountryListView)rootView.findViewById(R.id.clCountry);
        /* 输入搜索框 */
        searchEditText = (EditText) rootView.findViewById(R.id.et_put_identify);

        countryListView.setOnCountrySelectedListener(new CountrySelectListener(this));
        // The fragment itself is the TextWatcher, so every edit reaches onTextChanged.
        searchEditText.addTextChangedListener(this);

        // Loading stays visible until LoadCountriesRunnable or SmsEventHandler calls hideLoading.
        TaskRunner.run(getFragmentActivity(), new LoadCountriesRunnable(this));
        setClickListeners(rootView, new int[]{R.id.ll_back, R.id.llSearch, R.id.ivSearch, R.id.iv_clear});
        return rootView;
    }

    private android.os.Handler handler = new android.os.Handler();

    @Override
    protected final void onButtonClick(int viewId) {
        switch (viewId) {
            case R.id.ll_back :
                getFragmentActivity().finish();
                break;
            case R.id.ivSearch :
                handler.post(new ShowSearchRunnable(this));
                break;
            case R.id.iv_clear :
                handler.post(new ClearSearchRunnable(this));
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The query is lower-cased before filtering; for example, typing "Chi" filters with "chi".
        countryListView.filter(s.toString().toLowerCase());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(smsEventHandler);
    }
}

/*
 * Swaps the country page's title bar for its search bar by hiding the llTitle view and showing the
 * llSearch view. It then empties and focuses the search box so typing starts a fresh filter.
 */
package com.renrilin.sync.util.fragments.impl;

import android.view.View;

final class ShowSearchRunnable implements Runnable {
    private CountryCodeFragment owner;

    ShowSearchRunnable(CountryCodeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        int resId = cn.smssdk.framework.utils.R.getIdRes(owner.getFragmentActivity(), "llTitle");
        owner.getFragmentActivity().findViewById(resId)
                .setVisibility(View.GONE);
        resId = cn.smssdk.framework.utils.R.getIdRes(owner.getFragmentActivity(), "llSearch");
        owner.getFragmentActivity().findViewById(resId)
                .setVisibility(View.VISIBLE);

        owner.searchEditText.getText().clear();
        owner.searchEditText.requestFocus();
    }
}

/*
 * Handles the SMS screen's search button. The first tap empties the list and enters search mode.
 * Later taps clear the results for an empty query, or queue the trimmed keyword for a refresh.
 */
package com.renrilin.sync.util.fragments.impl;

import android.view.View;

final class SmsActionClickListener  implements View.OnClickListener {

    private RetriveSmsFragment fragment;

    SmsActionClickListener(RetriveSmsFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View arg0) {

        if (fragment.editText.getVisibility() != View.VISIBLE) {
            fragment.clearListForSearch();
            fragment.toggleSearchMode(true);
        } else {
            if (fragment.getSearchText(fragment.editText).isEmpty()) {
                fragment.clearSearchResult();
            } else {
                fragment.addSearchKeyword();
            }
        }
    }

}

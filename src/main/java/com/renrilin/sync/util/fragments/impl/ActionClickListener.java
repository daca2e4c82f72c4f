/*
 * Handles the search button on the deleted-contacts screen. The first tap empties the list and
 * enters search mode. Later taps clear the results when the query is empty, or queue the typed
 * keyword for a refresh.
 */
package com.renrilin.sync.util.fragments.impl;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {

    private RetriveContactFragment fragment;

    ActionClickListener(RetriveContactFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View v) {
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

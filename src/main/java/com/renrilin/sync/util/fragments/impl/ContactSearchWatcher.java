/*
 * Runs after each edit of the contact search box. It stores the trimmed text as the fragment's
 * keyword, then clears the results when that text is empty or queues a search otherwise. The other
 * two TextWatcher callbacks do nothing.
 */
package com.renrilin.sync.util.fragments.impl;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactSearchWatcher implements TextWatcher {

    private RetriveContactFragment fragment;

    ContactSearchWatcher(RetriveContactFragment f) {
        fragment = f;
    }

    @Override
    public final void afterTextChanged(Editable editable) {

        fragment.keyword = fragment.getSearchText(fragment.editText);

        if (fragment.keyword.isEmpty()) {
            fragment.clearSearchResult();
        } else {
            fragment.addSearchKeyword();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

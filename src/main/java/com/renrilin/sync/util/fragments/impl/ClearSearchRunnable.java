/*
 * Empties the country search field; the fragment's text watcher then reruns the list filter with
 * an empty query.
 */
package com.renrilin.sync.util.fragments.impl;

final class ClearSearchRunnable implements Runnable {
    private CountryCodeFragment owner;

    ClearSearchRunnable(CountryCodeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.searchEditText.getText().clear();
    }
}

/*
 * Clicks the SMS fragment's search button when run. onDataLoaded posts it after 100 ms to clear
 * the results for an empty query.
 */
package com.renrilin.sync.util.fragments.impl;

final class SmsSearchClickRunnable implements Runnable {

    private RetriveSmsFragment fragment;

    SmsSearchClickRunnable(RetriveSmsFragment f) {
        fragment = f;
    }

    @Override
    public final void run() {
        fragment.searchButton.performClick();
    }
}

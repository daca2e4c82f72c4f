/*
 * Handles the title bar's back button on the deleted-contacts screen. It first hides the keyboard.
 * In search mode it leaves search mode and reloads the full list; otherwise it finishes the
 * hosting activity.
 */
package com.renrilin.sync.util.fragments.impl;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private RetriveContactFragment fragment;

    BackClickListener(RetriveContactFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View v) {
        fragment.setSearchVisible(false);

        if (fragment.editText.getVisibility() == View.VISIBLE) {
            fragment.toggleSearchMode(false);
            fragment.refresh();
        } else {
            fragment.getFragmentActivity().finish();
        }

    }
}

/*
 * Supplies the recover screen's pages: one RecoverContactDetailFragment per title, each given the
 * type from RecoverContactDetailFragment.TYPES at the same position.
 */
package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

final class RecoverPagerAdapter extends FragmentPagerAdapter {
    private ContactRecoverFragment owner;

    RecoverPagerAdapter(ContactRecoverFragment owner, FragmentManager fm) {
        super(fm);
        this.owner = owner;
    }

    @Override
    public final int getCount() {
        return owner.titles.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // Pages are cached by position in the owner's pageCache, so each is built once and later
        // results can reach it. A page built before the result arrives starts without items and is
        // filled later by ShowRecoverResultRunnable. TYPES needs an entry for every title
        // position.
        RecoverContactDetailFragment fragment = (RecoverContactDetailFragment) owner.pageCache.get(position);
        if (fragment == null) {
            fragment = new RecoverContactDetailFragment();
            Bundle b = new Bundle();
            b.putString("type", RecoverContactDetailFragment.TYPES[position]);
            fragment.setArguments(b);
            if (owner.recoverGroups != null && owner.recoverGroups.size() > position) {
                fragment.setItems((List) owner.recoverGroups.get(position));
            }
            owner.pageCache.put(position, fragment);
        }
        return fragment;
    }
}

/*
 * An empty FinalDb.DbUpdateListener whose constructor ignores the observer it is given.
 */
package com.renrilin.sync.util.module.calllog.observer;

import net.tsz.afinal.FinalDb;

final class CalllogObserverListener implements FinalDb.DbUpdateListener {
    CalllogObserverListener(CalllogContentObserver observer) {
    }
}

/*
 * Holds one shared static object for callers to synchronize on.
 */
package com.renrilin.sync.util.module.contact;

public final class SyncLock {

    public static final Object LOCK = new Object();
}

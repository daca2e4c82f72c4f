/*
 * A progress listener that also receives one success flag when the operation ends.
 */
package com.renrilin.sync.util.module.contact;

public interface ContactResultCallback extends SyncProgressListener {
    void onResult(boolean success);
}

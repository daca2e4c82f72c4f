/*
 * Named set of sync actions: NONE, CLEARSMS, RECYCLESMS and SYNCCLOUD.
 */
package com.renrilin.sync.util.fragments.impl;

enum SyncAction {
	NONE, CLEARSMS, RECYCLESMS, SYNCCLOUD;
}

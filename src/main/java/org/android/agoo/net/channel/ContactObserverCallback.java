package org.android.agoo.net.channel;

import com.renrilin.sync.util.module.contact.ContactModule;

/**
 * The contact observer's callback: once a change to the contacts has settled, ask the contact module for a sync.
 */
public final class ContactObserverCallback {
	public final void onContactsChanged() {
		ContactModule.getInstance().notifySyncStart();
	}
}

package org.android.agoo.net.channel;

import com.renrilin.sync.util.module.contact.ContactModule;

/**
 * The contact observer's callback: once a change to the contacts has settled, ask the contact module for a sync.
 */
public final class c {
	public final void d() {
		ContactModule.getInstance().notifySyncStart();
	}
}

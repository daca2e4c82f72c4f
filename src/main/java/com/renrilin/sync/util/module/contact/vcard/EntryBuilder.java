package com.renrilin.sync.util.module.contact.vcard;

/**
 * Visitor fed by VCardEntry.iterateAllData, one data element at a time.
 */
public interface EntryBuilder {
	/**
	 * Called once for each data element of the entry.
	 */
	void onElement(EntryOperation element);
}

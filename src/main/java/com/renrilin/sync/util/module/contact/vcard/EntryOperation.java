package com.renrilin.sync.util.module.contact.vcard;

import android.content.ContentProviderOperation;

import java.util.List;

/**
 * One data element of an entry (phone, email, ...), written as one data-row insert.
 */
public interface EntryOperation {
	/**
	 * Appends the insert, whose raw_contact_id refers back to operation backReferenceIndex.
	 */
	void constructInsertOperation(List<ContentProviderOperation> operations, int backReferenceIndex);

	VCardEntry.EntryLabel getEntryLabel();

	boolean isEmpty();
}

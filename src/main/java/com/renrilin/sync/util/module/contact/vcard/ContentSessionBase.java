package com.renrilin.sync.util.module.contact.vcard;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;

/**
 * Collects each entry's insert operations and applies them to the contacts provider in batches,
 * synchronously; onEnd applies the rest.
 */
public class ContentSessionBase {
	private static final int BATCH_SIZE = 400;
	private final ContentResolver resolver;
	protected ArrayList<ContentProviderOperation> operations;

	public ContentSessionBase(ContentResolver resolver) {
		this.resolver = resolver;
	}

	public void onStart() {
	}

	public void onEntryCreated(VCardEntry entry) {
		operations = entry.constructInsertOperations(resolver, operations);
		// The size is checked only after a whole entry is added. A batch can therefore exceed 400
		// by one entry's operations, but an entry is never split.
		if (operations.size() >= BATCH_SIZE)
			apply();
	}

	public void onEnd() {
		apply();
	}

	private void apply() {
		if (operations != null && !operations.isEmpty()) {
			try {
				resolver.applyBatch(ContactsContract.AUTHORITY, operations);
			} catch (RemoteException | OperationApplicationException e) {
				// A failed batch is logged and dropped. The following entries start a new batch.
				Log.e("ContentSessionBase", "applyBatch failed: " + e);
			}
		}
		operations = null;
	}
}

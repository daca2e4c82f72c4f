package org.android.agoo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's call-log change set (kept in this package): the system call log of the last 90 days
 * against the stored one. Lists hold CalllogObserverInfo entries.
 */
public final class CalllogDiff {
	// number of local calls
	public int localCount;
	/**
	 * Raw lists, so nothing checks at compile time that entries are CalllogObserverInfo.
	 */
	public final List deleted = new ArrayList();
	public final List added = new ArrayList();
	public final List updated = new ArrayList();
	// local call id -> current entry
	public final Map current = new HashMap();
}

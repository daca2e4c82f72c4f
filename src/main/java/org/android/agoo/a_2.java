package org.android.agoo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's call-log change set (the obfuscator put it in this package): the system call log of the
 * last 90 days against the stored one. Lists hold CalllogObserverInfo entries.
 */
public final class a_2 {
	// number of local calls
	public int a_3;
	// deleted
	public final List b = new ArrayList();
	// added
	public final List c = new ArrayList();
	// updated
	public final List d = new ArrayList();
	// local call id -> current entry
	public final Map e = new HashMap();
}

// Stand-in for the pull-to-refresh library's OnRefreshListener2, under the obfuscated name the app calls:
// a() for a pull from the start, b() for a pull from the end.
package com.handmark.pulltorefresh.library;

public interface f {
	void a();

	void b();
}

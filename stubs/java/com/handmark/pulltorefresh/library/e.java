// Stand-in for the pull-to-refresh library's OnRefreshListener, under the obfuscated name the app calls.
package com.handmark.pulltorefresh.library;

public interface e {
	void a(PullToRefreshBase refreshView);
}

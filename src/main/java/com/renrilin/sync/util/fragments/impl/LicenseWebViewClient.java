/*
 * Keeps every link clicked in the license page inside the same WebView by loading it there and
 * returning true.
 */
package com.renrilin.sync.util.fragments.impl;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LicenseWebViewClient extends WebViewClient {
	LicenseWebViewClient(LicenseFragment licenseFragment) {
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}

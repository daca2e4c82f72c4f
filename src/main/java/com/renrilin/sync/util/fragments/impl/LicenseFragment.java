/*
 * Shows the license page from the app's assets in a WebView under the standard title bar with a
 * back button.
 */
package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renrilin.sync.util.fragments.base.BaseFragment;

public class LicenseFragment extends BaseFragment {
	private WebView webView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(com.renrilin.sync.util.R.layout.fragment_webview, null);
		this.webView = (WebView) view.findViewById(com.renrilin.sync.util.R.id.webView);
		this.initTitleBar(view);
		this.setLeftButtonImage(com.renrilin.sync.util.R.drawable.back);
		// The client must be set before loadUrl so that links clicked in the page open in this
		// WebView and not in an outside browser.
		this.webView.setWebViewClient(new LicenseWebViewClient(this));
		this.webView.loadUrl("file:///android_asset/license.html");
		return view;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.BaseFragment;
import com.renrilin.sync.util.fragments.impl.holder.GmailBindHolder;
import com.renrilin.sync.util.pojo.ProxyUser;
import com.renrilin.sync.util.pojo.User;

/**
 * The Gmail page: the linked Gmail with its buttons (GmailBindHolder), or, while none is linked,
 * the proxy account ("proxyUser" argument) to enter on the Gmail side.
 */
public class GmailBindFragment extends BaseFragment {
	private final GmailBindHolder holder = new GmailBindHolder();
	private ProxyUser proxyUser;
	private View view;

	@Override
	protected int getLeftButtonIcon() {
		return R.drawable.back;
	}

	@Override
	protected int getLeftTextRes() {
		return R.string.gmail_account;
	}

	@Override
	protected int getTitleButtonTextColor() {
		return getResources().getColor(R.color.theme_color_3);
	}

	@Override
	protected void onArgumentsReceived(Bundle bundle) {
		// proxyUser stays null when the argument is missing, and then the proxy details are never
		// shown.
		proxyUser = bundle.getParcelable("proxyUser");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_gmail_bind, null);
		initTitleBar(view);
		showState();
		return view;
	}

	@Override
	protected void onUserChanged(User user) {
		showState();
	}

	private void showState() {
		// The views are bound again on every call, including each user change, before they are
		// updated.
		holder.bindViews(view, getFragmentActivity(), this);
		// A null user or an empty Gmail counts as not linked.
		boolean linked = user != null && !TextUtils.isEmpty(user.getGmail());
		holder.getUnbindButton().setVisibility(linked ? View.VISIBLE : View.GONE);
		// The texts change only when nothing is linked and a proxy account was given. Otherwise
		// the layout's texts stay as they were.
		if (!linked && proxyUser != null) {
			((TextView) view.findViewById(R.id.bind_gmail_already)).setText(R.string.about_sync_gmail);
			((TextView) view.findViewById(R.id.bind_gmail_mail)).setText(getString(R.string.proxy_account, proxyUser.getUsername()));
			((TextView) view.findViewById(R.id.link_hint)).setText(getString(R.string.proxy_password, proxyUser.getPassword()));
		}
	}
}

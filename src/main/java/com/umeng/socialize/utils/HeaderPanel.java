package com.umeng.socialize.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The app's own header helper (kept in this package): fills the top panel's icon, title and
 * description of the screen's root view. An icon of 0 keeps the panel's own.
 */
public final class HeaderPanel {
	public HeaderPanel(View root, int iconRes, int titleRes, int descRes) {
		// Negative ids also keep the panel's icon. The title and description are always set, so
		// the root must contain both views.
		if (iconRes > 0) {
			((ImageView) root.findViewById(com.renrilin.sync.util.R.id.second_icon)).setBackgroundResource(iconRes);
		}
		((TextView) root.findViewById(com.renrilin.sync.util.R.id.second_title)).setText(titleRes);
		((TextView) root.findViewById(com.renrilin.sync.util.R.id.second_desc)).setText(descRes);
	}
}

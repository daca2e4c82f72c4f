// Stand-in for a common UI library's module action row binder (ModuleActionRow): binds one row of a module
// card (its first ImageView and first TextView) and makes the row itself clickable.
package com.common.app.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ModuleActionRow {
	private final Context context;
	private final ImageView icon;
	private final TextView title;

	public ModuleActionRow(View row, Context context, View.OnClickListener listener) {
		this.context = context;
		row.setOnClickListener(listener);
		icon = (ImageView) find(row, ImageView.class);
		title = (TextView) find(row, TextView.class);
	}

	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void setup(int colorRes, int iconRes, int titleRes) {
		if (icon != null) {
			icon.setImageResource(iconRes);
		}
		if (title != null) {
			title.setText(titleRes);
		}
		setThemeColor(colorRes);
	}

	// Tints the icon and the title with the card's theme colour.
	public void setThemeColor(int colorRes) {
		int color = context.getResources().getColor(colorRes);
		if (icon != null) {
			icon.setColorFilter(color);
		}
		if (title != null) {
			title.setTextColor(color);
		}
	}
}

// Stand-in for a common UI library's module menu item binder (ModuleMenuItem): the same row binder as
// ModuleActionRow, under the names the SMS module card calls.
package com.common.ui.view.menu;

import android.content.Context;
import android.view.View;

import com.common.app.ui.widget.ModuleActionRow;

public class ModuleMenuItem extends ModuleActionRow {

	public ModuleMenuItem(View row, Context context, View.OnClickListener listener) {
		super(row, context, listener);
	}

	public void setItem(int colorRes, int iconRes, int textRes) {
		setup(colorRes, iconRes, textRes);
	}
}

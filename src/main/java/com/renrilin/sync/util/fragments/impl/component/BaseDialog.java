/*
 * Abstract AlertDialog base that only passes the context up and offers Theme and Alignment choices
 * to subclasses.
 */
package com.renrilin.sync.util.fragments.impl.component;

import android.app.AlertDialog;
import android.content.Context;

public abstract class BaseDialog extends AlertDialog {

	public static enum Theme {

		LIGHT, DARK
	}

	public static enum Alignment {

		LEFT, CENTER, RIGHT
	}

	protected BaseDialog(Context context) {
		super(context);
	}

}

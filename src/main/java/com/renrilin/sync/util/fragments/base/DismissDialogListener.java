/*
 * Dialog button listener that only dismisses the dialog; BaseAvatarFragment uses it for the cancel
 * button of the photo source dialog.
 */
package com.renrilin.sync.util.fragments.base;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	DismissDialogListener(BaseAvatarFragment avatarFragment) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

/*
 * Runnable that, if the SMS fragment is not destroyed and its progress dialog is showing,
 * dismisses the dialog. It then resets the dialog message to the recovering text at 0 so that a
 * later showing starts from zero.
 */
package com.renrilin.sync.util.fragments.impl;

final class RecoverDismissTask implements Runnable {
	private SmsModuleFragment fragment;

	RecoverDismissTask(SmsModuleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (!fragment.destroyed && fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
			fragment.progressDialog.setMessageText(fragment.getString(com.renrilin.sync.util.R.string.recover_contact_recovering,
					new Object[] { Integer.valueOf(0) }));
		}
	}
}

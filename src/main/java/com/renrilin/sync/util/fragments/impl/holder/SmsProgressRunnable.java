/*
 * Shows SMS recovery progress as a percentage. It updates the message of the open dialog or, if no
 * dialog is showing, opens one through the holder.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import com.renrilin.sync.util.R;

final class SmsProgressRunnable implements Runnable {
	private SmsRecoverProgressListener owner;

	SmsProgressRunnable(SmsRecoverProgressListener smsRecoverProgressListener) {
		owner = smsRecoverProgressListener;
	}

	@Override
	public void run() {
        // Float arithmetic avoids integer truncation before the divide, so 37 of 200 gives 18.5,
        // which is cut to 18; a total of zero reports 100.
        int progress = owner.maxProgress > 0 ? (int) (100.0f
        		* owner.doneCount / owner.maxProgress) : 100;
        if (owner.holder.dialog != null && owner.holder.dialog.isShowing()) {
        	owner.holder.dialog.showMessageText(owner.holder.context.getString(
        			R.string.recover_sms_recovering, progress));
        } else {
        	owner.holder.showProgressDialog(progress);
        }
	}
}

/*
 * Closes the holder's dialog when recovery is not marked finished and the dialog is showing. It
 * then resets the message to the recovering text at progress 0.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import com.renrilin.sync.util.R;

final class SmsDismissRunnable implements Runnable {
	private RetriveSmsHolder holder;
	
    SmsDismissRunnable(RetriveSmsHolder retriveSmsHolder) {
    	holder = retriveSmsHolder;
    }

    @Override
    public void run() {
        if (!holder.finished && holder.dialog != null && holder.dialog.isShowing()) {
        	holder.dialog.dismiss();
        	holder.dialog.showMessageText(holder.context.getString(R.string.recover_sms_recovering, 0));
        }
    }
}

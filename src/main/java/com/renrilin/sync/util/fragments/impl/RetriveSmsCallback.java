/*
 * Receives the outcome of an SMS request sent from the ok button. Failure shows the message,
 * schedules the holder's dialog to close and hides loading. Success drops the rows of the selected
 * numbers and resets counts and selection. It then starts SmsDownloadProcessor with a progress
 * listener on the holder for a restore ("0"), or shows a success toast and hides loading for a
 * permanent delete ("1").
 */
package com.renrilin.sync.util.fragments.impl;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.impl.holder.SmsRecoverProgressListener;
import com.renrilin.sync.util.module.sms.SmsDownloadProcessor;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.utils.SyncToggle;

final class RetriveSmsCallback implements ResultListener {

    private RetriveSmsFragment fragment;

    RetriveSmsCallback(RetriveSmsFragment f) {
        fragment = f;
    }

    @Override
    public final void onFailed(String msg) {
        SyncToggle.showToast(msg);
        fragment.holder.scheduleDismiss();
        fragment.hideLoading();
    }

    @Override
    public final void onSuccess(Object result) {
        fragment.removeSelectedSms();
        fragment.holder.resetCounts();
        fragment.holder.clearSelected();
        fragment.adapter.notifyDataSetChanged();
        
        // Loading is hidden only in the "1" branch, because the "0" path showed the holder's
        // progress dialog instead of the loading view.
        if(fragment.recoverType.equals("0")) {
        	SmsDownloadProcessor.start(new SmsRecoverProgressListener(fragment.holder));
        }else if(fragment.recoverType.equals("1")) {
        	SyncToggle.showToastResource(R.string.option_success);
        	fragment.hideLoading();
        }
       
    }

}

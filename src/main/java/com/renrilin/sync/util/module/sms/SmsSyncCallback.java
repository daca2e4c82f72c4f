/*
 * Progress callback plus onComplete, which syncCloud calls at most once per run.
 */
package com.renrilin.sync.util.module.sms;

public abstract interface SmsSyncCallback
    extends SmsProgressCallback
{
    public abstract void onComplete();
}

/*
 * Builds the /smsDownload call with lastGetTime, lastSyncTime and flag sent as strings, and turns
 * the JSON reply into a DownloadSmsResult. fullSync is not sent; it is kept only to pass to
 * DownloadSmsResult when parsing.
 */
package com.renrilin.sync.util.module.sms.request;

import com.renrilin.sync.util.module.sms.pojo.DownloadSmsResult;
import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;

import org.json.JSONObject;

public final class DownloadSmsRequest
        extends AuthRetryProtocol
{
    private boolean fullSync;

    public DownloadSmsRequest(boolean fullSync, long lastGetTime, long lastSyncTime, int flag, ResultListener listener)
    {
        // Parameters follow the path as name, value pairs; for example, a lastGetTime of 1500 is
        // sent as the string "1500".
        super("/smsDownload", "lastGetTime", "" + lastGetTime, "lastSyncTime", "" + lastSyncTime, "flag", "" + flag);
        setListener(listener);
        this.fullSync = fullSync;
    }

    @Override
    protected final Object parseResponse(JSONObject json)
    {
        return new DownloadSmsResult(json, this.fullSync);
    }
}

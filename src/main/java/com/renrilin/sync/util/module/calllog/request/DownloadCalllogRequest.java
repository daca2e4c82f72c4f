package com.renrilin.sync.util.module.calllog.request;

import com.renrilin.sync.util.module.calllog.pojo.DownloadCalllogResult;
import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;

import org.json.JSONObject;

public final class DownloadCalllogRequest extends AuthRetryProtocol {
    private boolean analyse;

    public DownloadCalllogRequest(boolean analyse, long lastGetTime, long lastSyncTime, ResultListener listener, String flag) {
        // Parameters go as name and value pairs. Each long is sent as a decimal string, for
        // example 1500 as "1500".
        super("/callLogDownload", "lastGetTime", "" + lastGetTime, "lastSyncTime", "" + lastSyncTime, "flag", flag);
        // TaskBatch installs its own listener.
        setListener(null);
        this.analyse = analyse;
    }

    @Override
    protected final Object parseResponse(JSONObject json) {
        return new DownloadCalllogResult(json, this.analyse);
    }
}

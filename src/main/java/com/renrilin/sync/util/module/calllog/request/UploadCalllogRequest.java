package com.renrilin.sync.util.module.calllog.request;

import com.renrilin.sync.util.module.calllog.pojo.UploadCalllogResult;
import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;

import org.json.JSONObject;

/**
 * Uploads the call log changes, a JSON array in a string, to "/callLogUpload".
 */
public final class UploadCalllogRequest extends AuthRetryProtocol {
    public UploadCalllogRequest(String callLogs, ResultListener listener) {
        super("/callLogUpload", "callLogs", callLogs);
        // The listener passed in is kept, so results reach the caller.
        setListener(listener);
    }

    @Override
    protected final Object parseResponse(JSONObject json) {
        return new UploadCalllogResult(json);
    }
}

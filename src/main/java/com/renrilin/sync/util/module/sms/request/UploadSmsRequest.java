/*
 * Builds the /smsUpload call, passing uploadtime and the sms string as name, value pairs, and
 * wraps the JSON reply in an UploadSmsResult. Unlike DownloadSmsRequest, the time goes in as a
 * Long, not as a string.
 */
package com.renrilin.sync.util.module.sms.request;

import com.renrilin.sync.util.module.sms.pojo.UploadSmsResult;
import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;

import org.json.JSONObject;

public final class UploadSmsRequest
        extends AuthRetryProtocol
{
    public UploadSmsRequest(String sms, Long uploadTime, ResultListener listener)
    {
        super("/smsUpload", "uploadtime", uploadTime, "sms", sms);
        setListener(listener);
    }

    @Override
    public final Object parseResponse(JSONObject json)
    {
        return new UploadSmsResult(json);
    }
}

/*
 * Sends the given vCard text to the upload endpoint under the vcards parameter, and wraps the JSON
 * reply in an UploadContactResult for the listener.
 */
package com.renrilin.sync.util.module.contact.request;

import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.module.contact.pojo.UploadContactResult;

import org.json.JSONObject;

public final class UploadContactRequest extends AuthRetryProtocol {
    public UploadContactRequest(String vcards, ResultListener resultListener) {
        super("/contactsUpload", "vcards", vcards);
        this.setListener(resultListener);
    }

    @Override
    public Object parseResponse(JSONObject obj) {
        return new UploadContactResult(obj);
    }
}

/*
 * Asks the server for the contacts changed since lastGetTimestamp and turns each JSON response
 * into a ServerContactInfo for the listener.
 */
package com.renrilin.sync.util.module.contact.request;

import com.renrilin.sync.util.protocol.AuthRetryProtocol;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.module.contact.pojo.ServerContactInfo;

import org.json.JSONObject;

public final class ContactsDownloadRequest extends AuthRetryProtocol {
    private boolean decodeVCards;

    public ContactsDownloadRequest(boolean decodeVCards, long lastGetTimestamp,
            long timestamp, ResultListener resultListener,
            String flag) {
        // Query parameters are passed as name and value pairs, and the two timestamps are sent as
        // decimal strings.
        super("/contactsDownload", "lastGetTimestamp", lastGetTimestamp + "",
                "timestamp", timestamp + "", "flag", flag);
        this.setListener(resultListener);
        this.decodeVCards = decodeVCards;
    }

    @Override
    protected Object parseResponse(JSONObject obj) {
        // The decodeVCards flag given to the constructor is passed on to every parsed result.
        return new ServerContactInfo(obj, decodeVCards);
    }
}

/*
 * Parses the server's reply to a call-log upload: timestamp, calllogsNum and the callLogs_ids
 * object. Each key of that object is taken as a call-log id and its value as the client id, and
 * each pair becomes a CallLogClientId in mapping.
 */
package com.renrilin.sync.util.module.calllog.pojo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class UploadCalllogResult {
    public long timestamp;
    public List mapping;
    public int calllogsNum;

    public UploadCalllogResult(JSONObject obj) {
        if (obj != null) {
            this.timestamp = obj.optLong("timestamp");
            this.calllogsNum = obj.optInt("calllogsNum");
            // mapping is empty, not null, when the reply has no callLogs_ids object. It stays null
            // only when the whole reply is null.
            this.mapping = new ArrayList();
            JSONObject mappings = obj.optJSONObject("callLogs_ids");
            if (mappings != null) {
                try {
                    Iterator iterator = mappings.keys();
                    while (iterator.hasNext()) {
                        String calllogId = (String) iterator.next();
                        String clientId = mappings.optString(calllogId);
                        CallLogClientId item = new CallLogClientId(calllogId, clientId);
                        this.mapping.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

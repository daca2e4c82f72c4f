/*
 * Parses the server's call-log download response. The constructor reads timestamp and callLogSize.
 * It sets hasChangedCalllogs when the callLogs array is present and not empty. Only when isAnalyse
 * is also true does it turn each array element into a CalllogResultItem that wraps a
 * CalllogObserverInfo built from the element's fields.
 */
package com.renrilin.sync.util.module.calllog.pojo;

import com.renrilin.sync.util.module.calllog.observer.CalllogObserverInfo;
import com.renrilin.sync.util.module.calllog.observer.CalllogResultItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadCalllogResult {
    /**
     * Empty but not null whenever the JSON object is not null. It stays null, like every other
     * field left at its default, when the object is null.
     */
    public LinkedList calllogs;
    public boolean hasChangedCalllogs;
    public int callLogSize;
    public long timestamp;

    public DownloadCalllogResult(JSONObject jsonObj, boolean isAnalyse) {
        if (jsonObj != null) {
            this.timestamp = jsonObj.optLong("timestamp");
            this.callLogSize = jsonObj.optInt("callLogSize");
            this.calllogs = new LinkedList();
            JSONArray callLogs = jsonObj.optJSONArray("callLogs");
            // A missing array and an empty array both leave hasChangedCalllogs false, so nothing
            // is parsed.
            if (!(callLogs == null || callLogs.length() == 0)) {
                this.hasChangedCalllogs = true;
            }
            if (this.hasChangedCalllogs && isAnalyse) {
                // Bad elements are skipped inside the parser. Any other exception thrown during
                // parsing means addAll never runs, so calllogs stays empty while timestamp and
                // callLogSize keep their values.
                try {
                    this.calllogs.addAll(parseCalllogObserverInfoFromArray(callLogs));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private List parseCalllogObserverInfoFromArray(JSONArray callLogArray) {
        List calllogList = new ArrayList();
        for (int i = 0; i < callLogArray.length(); i++) {
            try {
                // getString throws when callLogId or flag is missing, and that drops only this
                // element. The opt calls turn absent numbers into 0 and an absent number field
                // into an empty string.
                JSONObject obj = callLogArray.getJSONObject(i);
                CalllogResultItem item = new CalllogResultItem();
                CalllogObserverInfo calllog = new CalllogObserverInfo();
                calllog.setId("");
                calllog.setDate(obj.optLong("date"));
                calllog.setNumber(obj.optString("number"));
                calllog.setDuration(obj.optLong("duration"));
                calllog.setType(obj.optInt("type"));
                calllog.setIsRead(obj.optInt("isRead"));
                item.calllogInfo = calllog;
                item.callLogId = obj.getString("callLogId");
                item.callTempId = "";
                item.flag = obj.getString("flag");
                calllogList.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return calllogList;
    }
}

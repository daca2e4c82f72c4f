/*
 * Reads an upload response into a timestamp, a count and a list of SmsIdClientId pairs taken from
 * the "sms_ids" object, where each key is an SMS id and its value the client id.
 */
package com.renrilin.sync.util.module.sms.pojo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class UploadSmsResult {

    public int smsNum;
    public long timestamp;
    public List mapping;// smsid_clientid mapping

    /**
     * A null result leaves mapping null, while a missing "sms_ids" leaves it as an empty list.
     */
    public UploadSmsResult(final JSONObject result) {

        if (result == null) {
            return;
        }
        timestamp = result.optLong("timestamp");
        smsNum = result.optInt("smsNum");
        mapping = new ArrayList();
        final JSONObject sms_ids = result.optJSONObject("sms_ids");

        if (sms_ids != null) {

            try {
                Iterator it = sms_ids.keys();

                while (it.hasNext()) {
                    final String key = (String)it.next();
                    // optLong yields 0 for a value that isn't a number, so that pair maps to
                    // client id 0.
                    final long value = sms_ids.optLong(key);
                    SmsIdClientId smsid_clientid = new SmsIdClientId(key, value);
                    mapping.add(smsid_clientid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

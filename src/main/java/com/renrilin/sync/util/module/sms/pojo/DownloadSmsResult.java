/*
 * Turns a server response for downloaded SMS into a timestamp, a count, a change flag and a list
 * of SmsObserverInfo records. The constructor reads the scalar fields and sets hasChangedSms when
 * the "sms" array has entries. Only when the caller passes parseJson does parseSmsInfoFromArray
 * convert each element, and a malformed element is skipped rather than failing the whole result.
 */
package com.renrilin.sync.util.module.sms.pojo;

import com.renrilin.sync.util.module.sms.observer.SmsObserverInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSmsResult {

    public long timestamp;// server timestamp
    public int smsSize;//server sms size
    public LinkedList sms;
    public boolean hasChangedSms;


    /**
     * With a null result every field keeps its default, so sms stays null and hasChangedSms false,
     * and callers must check sms before use.
     */
    public DownloadSmsResult(final JSONObject result, boolean parseJson) {

        if (result == null) {
            return;
        }

        timestamp = result.optLong("timestamp");
        smsSize = result.optInt("smsSize");
        sms = new LinkedList();
        final JSONArray smsArray = result.optJSONArray("sms");
        // hasChangedSms depends only on the array being present and non-empty, so with parseJson
        // false it can be true while sms is empty.
        if(smsArray != null && smsArray.length() != 0){
            hasChangedSms = true;
        }
        if (hasChangedSms && parseJson) {
            try{
                sms.addAll(parseSmsInfoFromArray(smsArray));
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private List parseSmsInfoFromArray(JSONArray jsonArray) {

        List smsList = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);

                SmsObserverInfo smsObserverInfo = new SmsObserverInfo();
                // Every parsed record gets client id 0, since the fields read below include no
                // client id.
                smsObserverInfo.setClientId(0L);
                smsObserverInfo.setSmsId(jsonObject.getString("smsId"));
                smsObserverInfo.setAddress(jsonObject.getString("address"));
                smsObserverInfo.setDate(jsonObject.getLong("date"));
                smsObserverInfo.setRead(jsonObject.getInt("read"));
                // The string "-1" becomes -1 directly; any other value goes through getInt, which
                // throws JSONException for non-numeric text and so drops the whole item from the
                // list.
                if (jsonObject.getString("status").equals("-1")) {
                    smsObserverInfo.setSmsStatus(-1);
                } else {
                    smsObserverInfo.setSmsStatus(jsonObject.getInt("status"));
                }
                smsObserverInfo.setType(jsonObject.getInt("type"));
                smsObserverInfo.setBody(jsonObject.getString("body"));
                smsObserverInfo.setProtocol(jsonObject.getInt("protocol"));
                smsObserverInfo.setFlag(jsonObject.getInt("flag"));

                smsList.add(smsObserverInfo);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return smsList;
    }

}

/*
 * Holds one SMS entry parsed from a JSON object, with count, number, body, smsCount and a date,
 * plus a check flag set only through setCheck. Its CREATOR rebuilds instances from a Parcel.
 */
package com.renrilin.sync.util.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DeleteSms extends BaseParcelable {

    private String count;
    private String number;
    private String body;
    private boolean isCheck;
    private long date;
    private String smsCount;

    /**
     * With a null obj the strings stay null and date stays 0; otherwise a missing date key also
     * reads as 0.
     */
    public DeleteSms(JSONObject obj) {
        if (obj != null) {
            count = getStringProperty(obj, "count");
            number = getStringProperty(obj, "number");
            body = getStringProperty(obj, "body");
            number = getStringProperty(obj, "number");
            smsCount = getStringProperty(obj, "smsCount");
            // optLong also accepts a numeric string such as "1500" and returns 0 for anything
            // else.
            date = obj.optLong("date");
        }
    }

    /**
     * A missing key or a JSON null yields "", so the string fields of a JSON-built instance start
     * non-null.
     */
    private String getStringProperty(JSONObject obj, String key) {
        String result = obj.optString(key);
        if (result == null || result.equals("null")) {
            result = "";
        }
        return result;
    }

    public DeleteSms() {
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public DeleteSms createFromParcel(Parcel source) {
            // The blank constructor leaves fields at their defaults until the inherited
            // createFromParcel fills them from source.
            DeleteSms obj = new DeleteSms();
            obj.createFromParcel(source);
            return obj;
        }

        @Override
        public DeleteSms[] newArray(int size) {
            return new DeleteSms[size];
        }
    };

    public String getBody() {
        return body;
    }

    public String getCount() {
        return count;
    }

    public long getDate() {
        return date;
    }

    public String getNumber() {
        return number;
    }

    public String getSmsCount() {
        return smsCount;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSmsCount(String smsCount) {
        this.smsCount = smsCount;
    }

}

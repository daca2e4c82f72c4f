/*
 * Holds one contact entry parsed from a JSON object, plus a check flag that only setCheck changes,
 * and can be rebuilt from a Parcel through its CREATOR. String fields go through
 * getStringProperty, so absent keys and JSON nulls both end up as empty strings.
 */
package com.renrilin.sync.util.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DeleteContact extends BaseParcelable {
    private int id;
    private String count;
    private String name;
    private String number;
    private String area;
    private boolean isCheck;
    private Long timestamp;

    /**
     * A null obj leaves every field unset, including timestamp as a null Long; a non-null obj
     * always gives a non-null timestamp, 0 when the key is missing.
     */
    public DeleteContact(JSONObject obj) {
        if (obj != null) {
            count = getStringProperty(obj, "count");
            id = obj.optInt("id");
            name = getStringProperty(obj, "name");
            number = getStringProperty(obj, "number");
            area = getStringProperty(obj, "area");
            timestamp = obj.optLong("timestamp");
        }
    }

    /**
     * optString returns the text "null" for a JSON null value, so that case is folded into ""
     * along with a missing key; for example {"name":null} gives name "".
     */
    private String getStringProperty(JSONObject obj, String key) {
        String result = obj.optString(key);
        if (result == null || result.equals("null")) {
            result = "";
        }
        return result;
    }

    public DeleteContact() {
    }

    /**
     * Returns the same shared CREATOR instance on each call.
     */
    public static Parcelable.Creator getCreator() {
        return CREATOR;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public DeleteContact createFromParcel(Parcel source) {
            // Parcel data is read into a blank instance through the inherited createFromParcel,
            // not through the JSON constructor.
            DeleteContact obj = new DeleteContact();
            obj.createFromParcel(source);
            return obj;
        }

        @Override
        public DeleteContact[] newArray(int size) {
            return new DeleteContact[size];
        }
    };

    public String getArea() {
        return area;
    }

    public String getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }


    public Long getTimestamp() {
        return timestamp;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

}

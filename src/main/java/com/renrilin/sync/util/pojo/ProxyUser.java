/*
 * Carries a username and password read from JSON, or rebuilt from a Parcel through CREATOR. Both
 * strings become "" when the key is missing or holds JSON null.
 */
package com.renrilin.sync.util.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ProxyUser extends BaseParcelable {

    private String username;
    private String password;


    /**
     * obj must not be null, since it is passed straight to getStringProperty, which calls
     * optString on it.
     */
    public ProxyUser(JSONObject obj) {
        username = getStringProperty(obj, "username");
        password = getStringProperty(obj, "password");
    }

    private String getStringProperty(JSONObject obj, String key) {
        String result = obj.optString(key);
        if (result == null || result.equals("null")) {
            result = "";
        }
        return result;
    }

    public ProxyUser() {
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ProxyUser createFromParcel(Parcel source) {
            // Fields stay null until the inherited createFromParcel reads them from source.
            ProxyUser obj = new ProxyUser();
            obj.createFromParcel(source);
            return obj;
        }

        @Override
        public ProxyUser[] newArray(int size) {
            return new ProxyUser[size];
        }
    };

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}

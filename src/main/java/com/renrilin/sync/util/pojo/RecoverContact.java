/*
 * Describes one server entry with device name, counts and a timestamp. It precomputes display
 * values: the year of the timestamp and a date string.
 */
package com.renrilin.sync.util.pojo;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class RecoverContact {
    /**
     * Built once when the class loads, so SyncApp.getInstance() must already return the app
     * instance; the pattern and locale are fixed from then on.
     */
    static final SimpleDateFormat recoverDateFormat = new SimpleDateFormat(SyncApp.getInstance()
            .getString(R.string.recover_contact_date_format), Locale.getDefault());

    public int id;
    public String deviceName;
    public long timestamp;
    public int categoriesSize;
    public int contactSize;
    public boolean isCurrent;

    public String time2show;

    public int year;

    public boolean showYear;// indicate if show the year
    public boolean showDividerLine;// indicate if show the divider line

    public RecoverContact(JSONObject result) {

        if (result == null) {
            return;
        }
        id = result.optInt("id");
        contactSize = result.optInt("contactSize");
        categoriesSize = result.optInt("categoriesSize");
        deviceName = result.optString("deviceName");
        timestamp = result.optLong("timestamp");
        // True only when "current" equals 1; any other value or a missing key gives false.
        isCurrent = (result.optInt("current") == 1);

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(timestamp);

        // A missing timestamp reads as 0, the epoch, so year is 1970, or 1969 in zones behind UTC.
        year = calendar.get(Calendar.YEAR); // get year
        time2show = recoverDateFormat.format(new Date(timestamp));

    }

}

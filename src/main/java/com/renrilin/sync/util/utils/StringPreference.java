package com.renrilin.sync.util.utils;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Stores one string under its key; unlike the numeric kinds it accepts null.
 */
final class StringPreference extends Preference
{
    StringPreference(Preferences prefs, Preferences store, String key, String defaultValue)
    {
        super(prefs, store, key, defaultValue);
    }

    @Override
    protected final Object readValue(SharedPreferences preferences)
{
       // A present key returns its stored string; a missing key returns defaultValue, not null.
       return preferences.contains(this.key) ? preferences.getString(this.key, null) : this.defaultValue;
    }

    @Override
    protected final void writeValue(Editor editor, Object value)
{
        String s = (String) value;
        // Null is passed straight to putString, with no check.
        editor.putString(this.key, s);
    }
}

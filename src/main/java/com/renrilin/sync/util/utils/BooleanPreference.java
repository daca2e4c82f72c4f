package com.renrilin.sync.util.utils;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Stores one boolean under its key; absence of the key, not a stored false, is what selects the
 * default.
 */
final class BooleanPreference extends Preference
{
    BooleanPreference(Preferences prefs, Preferences store, String key, Boolean defaultValue)
    {
        super(prefs, store, key, defaultValue);
    }

    @Override
    protected final Object readValue(SharedPreferences preferences)
    {
        // contains() is checked first so an unset key returns defaultValue; the false passed to
        // getBoolean is never returned.
        return preferences.contains(this.key) ? Boolean.valueOf(preferences.getBoolean(this.key, false)) : this.defaultValue;
    }

    @Override
    protected final void writeValue(Editor editor, Object value)
    {
        Boolean b = (Boolean) value;
        // A null Boolean would fail on unboxing in putBoolean, so it is rejected with a clearer
        // message.
        if (b == null)
            throw new IllegalArgumentException("null cannot be written for <Boolean>");
        editor.putBoolean(this.key, b);
    }
}

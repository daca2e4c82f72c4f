package com.renrilin.sync.util.utils;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Stores one int under its key; the default applies only while the key is absent.
 */
final class IntegerPreference extends Preference
{
    IntegerPreference(Preferences prefs, Preferences store, String key, Integer defaultValue)
    {
        super(prefs, store, key, defaultValue);
    }

    @Override
    protected final Object readValue(SharedPreferences preferences)
    {
        // The 0 fallback is unreachable because contains() already confirmed the key, so an absent
        // key yields defaultValue.
        return preferences.contains(this.key) ? Integer.valueOf(preferences.getInt(this.key, 0)) : this.defaultValue;
    }

    @Override
    protected final void writeValue(Editor editor, Object value)
    {
        Integer i = (Integer) value;
        // Rejected before putInt, where unboxing null would fail.
        if (i == null)
            throw new IllegalArgumentException("null cannot be written for <Integer>");
        editor.putInt(this.key, i);
    }
}

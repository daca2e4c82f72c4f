package com.renrilin.sync.util.utils;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Stores one long under its key; the default applies only while the key is absent.
 */
final class LongPreference extends Preference
{
    LongPreference(Preferences prefs, Preferences store, String key, Long defaultValue)
    {
        super(prefs, store, key, defaultValue);
    }

    @Override
    protected final Object readValue(SharedPreferences preferences)
    {
        // Because contains() is checked first, a stored 0 and a missing key stay distinguishable.
        return preferences.contains(this.key) ? Long.valueOf(preferences.getLong(this.key, 0)) : this.defaultValue;
    }

    @Override
    protected final void writeValue(Editor editor, Object value)
    {
        Long l = (Long) value;
        // Rejected before putLong, where unboxing null would fail.
        if (l == null)
            throw new IllegalArgumentException("null cannot be written for <Long>");
        editor.putLong(this.key, l);
    }
}

package com.renrilin.sync.util.utils;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * A typed view of one key in a Preferences store; subclasses fix the value type and the encoding.
 */
public abstract class Preference
{
    private Preferences store;
    final String key;
    final Object defaultValue;

    protected Preference(Preferences prefs, Preferences store, String key, Object defaultValue)
    {
        // Reads and writes go through store; the prefs argument is not kept.
        this.store = store;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final Object getValue()
    {
        // The SharedPreferences are fetched again on every read, so the current store contents are
        // always used.
        return this.readValue(this.store.getPreferences());
    }

    public final Object get()
    {
        return getValue();
    }

    public final void set(Object value)
    {
        setValue(value);
    }

    protected abstract Object readValue(SharedPreferences preferences);

    protected abstract void writeValue(Editor editor, Object value);

    public final void setValue(Object value)
{
        // Each set uses its own editor, so one value is written per commit.
        Editor editor = this.store.getPreferences().edit();
        this.writeValue(editor, value);
        // commit() writes synchronously, so the value is stored once setValue returns.
        editor.commit();
    }
}

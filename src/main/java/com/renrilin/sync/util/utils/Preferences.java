package com.renrilin.sync.util.utils;

import android.content.SharedPreferences;

import com.renrilin.sync.util.SyncApp;

/**
 * One SharedPreferences profile of the app. The profile is looked up on each use, because stores
 * are made in static initialisers, before the application exists.
 */
public final class Preferences {
	private final String name;
	private final int mode;

	public Preferences(String name, int mode) {
		this.name = name;
		this.mode = mode;
	}

	public final SharedPreferences getPreferences() {
		// Looked up on every call. Android keeps one SharedPreferences instance per name, so
		// repeated lookups return the same object.
		return SyncApp.getInstance().getSharedPreferences(name, mode);
	}

	public final Preference booleanSetting(String key, boolean defaultValue) {
		return new BooleanPreference(this, this, key, defaultValue);
	}

	public final Preference intSetting(String key, int defaultValue) {
		return new IntegerPreference(this, this, key, defaultValue);
	}

	public final Preference longSetting(String key, long defaultValue) {
		return new LongPreference(this, this, key, defaultValue);
	}

	public final void clear() {
		// Removes every key of this profile. commit writes synchronously and blocks the caller
		// until the file is written.
		getPreferences().edit().clear().commit();
	}
}

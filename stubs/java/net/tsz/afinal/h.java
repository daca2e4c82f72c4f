// Stand-in for the afinal library's database listener (DbUpdateListener), under the obfuscated name the app calls.
package net.tsz.afinal;

import android.database.sqlite.SQLiteDatabase;

public interface h {
	// called from onUpgrade when the database version rises
	default void a(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

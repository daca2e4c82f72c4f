package com.renrilin.sync.util.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Writes the instance fields of the subclass to a parcel in declaration order and reads them back.
 * Keeps no fields of its own, so the ORM sees only the subclass's columns.
 */
public abstract class BaseParcelable implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		try {
			// Only this class's own fields are written, not a superclass's. Reading must visit the
			// same fields in the same order.
			for (Field field : getClass().getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					dest.writeValue(field.get(this));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * This fills this instance and is not a Parcelable.Creator.
	 */
	public void createFromParcel(Parcel source) {
		try {
			for (Field field : getClass().getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					field.set(this, source.readValue(getClass().getClassLoader()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}

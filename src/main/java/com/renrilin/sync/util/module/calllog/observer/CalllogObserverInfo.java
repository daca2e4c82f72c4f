package com.renrilin.sync.util.module.calllog.observer;

import android.text.TextUtils;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * One call-log entry, stored by the ORM as table CalllogInfo; id is the local CallLog.Calls._ID and
 * isRead holds the NEW column.
 */
@Table(name = "CalllogInfo")
public final class CalllogObserverInfo {
	/**
	 * _id is the ORM's row key and is separate from id, the call-log id.
	 */
	@Id
	private long _id;

	/**
	 * Empty-string defaults mean the getters return null only if a setter stored null.
	 */
	private String id = "";
	private long date;
	private String number = "";
	private long duration;
	private int type;
	private int isRead;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final long getDate() {
		return date;
	}

	public final void setDate(long date) {
		this.date = date;
	}

	public final String getNumber() {
		return number;
	}

	public final void setNumber(String number) {
		this.number = number;
	}

	public final long getDuration() {
		return duration;
	}

	public final void setDuration(long duration) {
		this.duration = duration;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final int getIsRead() {
		return isRead;
	}

	public final void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	// the same call: time, number and direction
	public final boolean isSameCall(CalllogObserverInfo other) {
		// Duration and isRead are left out, so a call whose duration or read flag changed still
		// counts as the same call.
		return date == other.date && type == other.type && TextUtils.equals(number, other.number);
	}

	// the same call with the same details
	public final boolean isSameAs(CalllogObserverInfo other) {
		return isSameCall(other) && duration == other.duration && isRead == other.isRead;
	}
}

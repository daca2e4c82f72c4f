/*
 * Reads and writes rows of the system call log through the ContentResolver of a stored application
 * context. getInstance must be called with a non-null context before the static methods, because
 * all of them read appContext. Each getInstance call replaces the stored context. Insert and
 * update copy date, type, number, duration and the read flag from a CalllogResultItem's
 * calllogInfo into ContentValues.
 */
package com.renrilin.sync.util.module.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.renrilin.sync.util.module.calllog.observer.CalllogResultItem;

public final class CalllogProvider {
    private static CalllogProvider instance;
    private static final Object lock = new Object();
    /**
     * Static and shared by every caller; the context passed to the most recent getInstance call is
     * the one used.
     */
    private static Context appContext;

	public static CalllogProvider getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new CalllogProvider();
				}
			}
		}
		// Set outside the lock on every call, even when the instance already exists.
		appContext = context;
		appContext.getContentResolver();
		return instance;
	}

    /**
     * 获取最新一条通话记录的ID
     *
     * @return calllogId 如果存在返回String, 否则返回null
     */
    public static String getLastCallId() {
        // The sort string appends a LIMIT clause, so at most the one row with the highest _id
        // comes back.
        Cursor cursor = appContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls._ID}, null, null, "_id desc limit 0,1");
        // Stays null when the cursor is null or the call log has no rows.
        String id = null;
        if (cursor != null) {
        	if(cursor.moveToFirst()) {
        		id = cursor.getString(0);
        	}
            cursor.close();
        }
        return id;
    }

    /**
     * 插入通话记录
     */
    public static boolean insertCalllog(CalllogResultItem callLogInfo) {
        if (null == callLogInfo) {
            return false;
        } else {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.DATE, callLogInfo.calllogInfo.getDate());
            values.put(CallLog.Calls.TYPE, callLogInfo.calllogInfo.getType());
            values.put(CallLog.Calls.NUMBER, callLogInfo.calllogInfo.getNumber());
            values.put(CallLog.Calls.DURATION, callLogInfo.calllogInfo.getDuration());
            values.put(CallLog.Calls.NEW, callLogInfo.calllogInfo.getIsRead());
            // Returns true once the insert has been issued; the returned Uri is not checked.
            appContext.getContentResolver().insert(CallLog.Calls.CONTENT_URI,values);
            return true;
        }
    }

    /**
     * 根据CallId 删除calllog
     */
    public static boolean deleteCalllog(String callTempId) {
        if (callTempId == null) {
            return false;
        }
        // The id is bound as a selection argument, and the method returns true only when at least
        // one row was deleted.
        int result = appContext.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                CallLog.Calls._ID + "=?", new String[] { callTempId });
        return result > 0;
    }

	public static boolean updateCalllog(CalllogResultItem updateCalllog) {
		boolean result = false;
		if (updateCalllog != null) {
			String callId = updateCalllog.callTempId;
			// An empty or null id skips the update and returns false.
			if (!TextUtils.isEmpty(callId)) {
				ContentValues values = new ContentValues();
				values.put(CallLog.Calls.DATE, updateCalllog.calllogInfo.getDate());
				values.put(CallLog.Calls.NUMBER, updateCalllog.calllogInfo.getNumber());
				values.put(CallLog.Calls.DURATION, updateCalllog.calllogInfo.getDuration());
				values.put(CallLog.Calls.TYPE, updateCalllog.calllogInfo.getType());
				values.put(CallLog.Calls.NEW, updateCalllog.calllogInfo.getIsRead());
				appContext.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, 
						CallLog.Calls._ID + "=?", new String[] { callId });
				// true means the update was issued, not that a row matched; the count returned by
				// update is not read.
				result = true;
			}
		}
		return result;
	}
}

/*
 * A static-context wrapper around the Android contacts provider. getInstance stores the given
 * Context in a static field that every query and delete uses, so it must be called before any of
 * the static methods. The delete methods go through a URI marked caller_is_syncadapter, so the
 * provider removes rows outright instead of only flagging them as deleted.
 */
package com.renrilin.sync.util.module.contact;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.renrilin.sync.util.module.contact.model.ContactKeyPair;

import java.util.ArrayList;
import java.util.List;

public final class ContactsDataHelper {
    private static final Object lock = new Object();
    private static ContactsDataHelper instance;
    /**
     * Each getInstance call overwrites this, so the last caller's context is the one used.
     */
    private static Context context;

    public static int countRawContacts(){
        // Counts only raw contacts that are not flagged as deleted. Returns 0 when the cursor is
        // null.
        Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"}, "deleted = 0", null, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    private static Uri buildSyncAdapterUri(Uri uri){
        return uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
    }

    public static ContactsDataHelper getInstance(Context newContext){
        if(instance == null){
            synchronized (lock) {
                instance = new ContactsDataHelper();
            }
        }
        context = newContext;
        newContext.getContentResolver();
        return instance;
    }

    /**
     * Reads the newest raw contact by _id; the sort string carries a limit clause. Returns that
     * row's _id from column 1, not its contact id, or null when there are no rows.
     */
    public static String getLastRawContactId(){
        String rawContactId = null;
        Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,new String[]{
                ContactsContract.RawContactsEntity.CONTACT_ID, ContactsContract.RawContactsEntity._ID}, null, null, "_id desc limit 0,1");
        if (cursor != null){
            if (cursor.moveToFirst()){
                rawContactId = cursor.getString(1);
            }
            cursor.close();
        }
        return rawContactId;
    }

    /**
     * Returns a ContactKeyPair of id, title and system_id for each group that is not flagged as
     * deleted. The list is empty when there are no groups or the cursor is null.
     */
    public static List getAllGroups(){
        List list = new ArrayList();
        Cursor cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, new String[]{
                "_id", "title", "system_id"}, "deleted=0", null, null);
        if (cursor != null){
            if (cursor.moveToFirst()){
                do{
                    list.add(new ContactKeyPair(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * true only when at least one row was removed.
     */
    public final boolean deleteRawContactById(String id){
        Uri uri = buildSyncAdapterUri(ContactsContract.RawContacts.CONTENT_URI);
        return context.getContentResolver().delete(uri, "_id=?", new String[]{id}) > 0;
    }

    public final boolean deleteRawContactByContactId(String id){
        Uri uri = buildSyncAdapterUri(ContactsContract.RawContacts.CONTENT_URI);
        return context.getContentResolver().delete(uri, "contact_id=?", new String[]{id}) > 0;
    }

    /**
     * ids goes straight into the IN clause, so it must be a comma-separated list such as "5,9,12".
     * Returns the number of rows deleted.
     */
    public final int deleteRawContactsByIds(String ids){
        Uri uri = buildSyncAdapterUri(ContactsContract.RawContacts.CONTENT_URI);
        return context.getContentResolver().delete(uri, "_id in (" + ids + ")", null);
    }

    /**
     * Deletes every raw contact on the device through the sync-adapter URI.
     */
    public final void deleteAllRawContacts(){
        Uri uri = buildSyncAdapterUri(ContactsContract.RawContacts.CONTENT_URI);
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Copies account_name and account_type from the newest raw contact so the new group goes into
     * that account. With no raw contacts, both stay null. Returns the new group id as a string, or
     * "-1" when the insert returns no URI.
     */
    public final String addGroup(String name){
        ContentValues values = new ContentValues();
        String[] accountStr = new String[3];
        Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{"account_name", "account_type", "sourceid"}, null, null, "_id desc limit 0,1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                accountStr[0] = cursor.getString(0);
                accountStr[1] = cursor.getString(1);
                accountStr[2] = cursor.getString(2);
            }
            cursor.close();
        }
        values.put("account_name", accountStr[0]);
        values.put("account_type", accountStr[1]);
        values.put("group_visible", Integer.valueOf(1));
        values.put("title", name);
        long groupid = -1;
        Uri uri = context.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, values);
        if (uri != null) {
            groupid = ContentUris.parseId(uri);
        }
        return String.valueOf(groupid);
    }

}

/*
 * Turns raw contacts from the contacts provider into vCard text. A count call selects the ids of
 * non-deleted raw contacts into a cursor and caches the titles of non-deleted groups. Each compose
 * step loads every data row of the contact under the cursor, groups the rows by MIME type, feeds
 * them to VCardBuilder in a fixed order and adds one CATEGORIES line per membership in a known
 * group. The cursor, its _id column index and the group title table are set by the count and read
 * by every later compose call, so a count must come first.
 */
package com.renrilin.sync.util.module.contact.vcard.composer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Entity;
import android.content.EntityIterator;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.EntryHandler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.renrilin.sync.util.module.contact.utils.ContactUtil;
import com.renrilin.sync.util.module.contact.vcard.VCardBuilder;
import com.renrilin.sync.util.module.contact.vcard.exception.VCardException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Composes vCard text for raw contacts one at a time. A count method opens an id cursor,
 * nextRecord or composeCurrentEntry walks it, and close releases it.
 */
public final class ContactComposer {
    private static Uri authorityUri;
    /**
     * queryCount accepts only this URI or the raw contacts content URI; any other URI yields -1.
     */
    private static Uri contactsUri;
    private static final SparseArray imProtocols;
    /**
     * Only the _id column is read, so the cursor holds raw contact ids and nothing else.
     */
    private static final String[] idProjection;
    /**
     * Open between a successful count and close, and positioned at the row that the next compose
     * call will use.
     */
    private Cursor cursor;
    /**
     * Index of the _id column in the cursor; a negative value makes composeNextEntry return "" for
     * each row.
     */
    private int idColumnIndex;
    private boolean closed;
    /**
     * Maps group id to title. It is rebuilt by every successful count and read by composeEntity to
     * write CATEGORIES lines.
     */
    private SparseArray groupTitles;
    private final Context context;
    private final int vcardType;
    /**
     * The three-argument constructor sets this to true, so the handler callbacks in queryCount and
     * composeNextEntry are run.
     */
    private final boolean handlersEnabled;
    private final ContentResolver resolver;
    /**
     * Starts empty. queryCount calls onInit and composeNextEntry calls onEntryCreated on each
     * element, stopping at the first false.
     */
    private final List handlers;

    static {
        authorityUri = Uri.parse("content://com.android.unit_tests.vcard");
        contactsUri = Uri.withAppendedPath(authorityUri, "contacts");
        imProtocols = new SparseArray();
        imProtocols.put(0, "X-AIM");
        imProtocols.put(1, "X-MSN");
        imProtocols.put(2, "X-YAHOO");
        imProtocols.put(6, "X-ICQ");
        imProtocols.put(7, "X-JABBER");
        imProtocols.put(3, "X-SKYPE-USERNAME");
        idProjection = new String[]{
                "_id"
        };
    }

    public ContactComposer(Context context, int vcardType) {
        this(context, vcardType, true);
    }

    private ContactComposer(Context context, int vcardType, boolean flag) {
        this.context = context;
        this.vcardType = vcardType;
        handlersEnabled = true;
        resolver = context.getContentResolver();
        handlers = new ArrayList();
    }

    public ContactComposer(Context context, boolean flag) {
        // Uses a fixed type constant instead of a caller-given type, and the boolean is not passed
        // on.
        this(context, -1040187391);
    }

    /**
     * Returns the number of id rows with the cursor on the first one. It returns -1 when uri is
     * null, a handler refuses, uri is not one of the two accepted URIs, or the query still yields
     * no cursor or no rows after both attempts.
     */
    private int queryCount(Uri uri, String selection, String selectionArgs[], String sortOrder) {
        if (uri == null) {
            return -1;
        }
        // A false result from any handler's onInit() ends with -1 before the provider is queried.
        if (handlersEnabled) {
            List list = new ArrayList(handlers.size());
            EntryHandler entryhandler;
            for (Iterator iterator = handlers.iterator();
                 iterator.hasNext(); ) {
                entryhandler = (EntryHandler) iterator.next();
                if (!entryhandler.onInit()) {
                    for (Object finished : list) {
                    }
                    return -1;
                }
            }
        } else {
            for (Object handler : handlers) {
            }
        }
        if (!ContactsContract.RawContacts.CONTENT_URI.equals(uri) && !contactsUri.equals(uri))
            return -1;
        // For example, if the first query returns a cursor with 0 rows, that cursor is closed and
        // the query runs once more. If the second query also has 0 rows, the check below closes it
        // and returns -1.
        int attempt = 0;
        // Retry once when the query yields no cursor or no rows
        do {
            // A cursor left by an earlier count or attempt is closed before it is replaced.
            if (cursor != null)
                cursor.close();
            ContactUtil.wait4ContactApp2Background();
            cursor = resolver.query(uri, idProjection, selection, selectionArgs, null);
            attempt++;
        } while ((cursor == null || cursor.getCount() == 0) && attempt < 2);

        if (cursor == null)
            return -1;
        int rowCount = 0;
        if (cursor != null)
            rowCount = cursor.getCount();
        // moveToFirst is checked too, so the cursor is left on the first row for composeNextEntry.
        // The cursor is set to null even if close throws.
        if (rowCount == 0 || !cursor.moveToFirst()) {
            try {
                cursor.close();
            } catch (SQLiteException sqliteexception) {
                Log.e("MyVCardComposer", (new StringBuilder("SQLiteException on Cursor#close(): ")).append(sqliteexception.getMessage()).toString());
            } finally {
                cursor = null;
            }
            return -1;
        }
        idColumnIndex = cursor.getColumnIndex("_id");

        groupTitles = new SparseArray();
        // Only non-deleted groups are read, so memberships in other groups produce no CATEGORIES
        // line. An exception while reading leaves the table with the rows read so far, and the
        // count is still returned.
        Cursor groupCursor = resolver.query(android.provider.ContactsContract.Groups.CONTENT_URI, new String[]{"_id", "title"}, "deleted=0", null, null);
        try {
            if (groupCursor != null &&
                    groupCursor.moveToFirst()) {
                do {
                    int groupId = groupCursor.getInt(0);
                    String groupTitle = groupCursor.getString(1);
                    groupTitles.put(groupId, groupTitle);
                } while (groupCursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (groupCursor != null) {
                groupCursor.close();
            }
        }
        return cursor.getCount();
    }

    /**
     * Always restricts to non-deleted raw contacts. For example, selection "_id=?" becomes "_id=?
     * and deleted=0", and a null selection becomes just "deleted=0".
     */
    private int queryCountWhere(String selection, String selectionArgs[]) {
        String where;
        if (selection == null)
            where = "deleted=0";
        else
            where = (new StringBuilder(String.valueOf(selection))).append(" and ").append("deleted=0").toString();
        return queryCount(ContactsContract.RawContacts.CONTENT_URI, where, selectionArgs, null);
    }

    /**
     * Builds one vCard for raw contact id rawContactId. Returns "" when no iterator is obtained or the
     * contact has no data; the iterator is closed in every case.
     */
    private String composeEntity(String rawContactId, Method method) throws VCardException {
        Map contentValuesListMap;
        contentValuesListMap = new HashMap();
        EntityIterator entityIterator = null;

        try {
            Uri uri = android.provider.ContactsContract.RawContactsEntity.CONTENT_URI.buildUpon().build();
            String[] args = {rawContactId};
            // With a method, argument and access errors leave the iterator null so "" is returned.
            // A failure inside the invoked method is logged with its cause's stack and rethrown as
            // VCardException.
            if (method != null) {
                try {
                    // The method is invoked as a static one with the resolver, URI, selection,
                    // args and a null sort order. Its result must be an EntityIterator, or the
                    // cast throws ClassCastException.
                    entityIterator = (EntityIterator) method.invoke(null, resolver, uri, "_id=?", args, null);
                } catch (IllegalArgumentException e) {
                    Log.e("MyVCardComposer", (new StringBuilder("IllegalArgumentException has been thrown: ")).append(e.getMessage()).toString());
                    entityIterator = null;
                } catch (IllegalAccessException e1) {
                    Log.e("MyVCardComposer", (new StringBuilder("IllegalAccessException has been thrown: ")).append(e1.getMessage()).toString());
                    entityIterator = null;
                } catch (InvocationTargetException e2) {
                    int i = 0;
                    Log.e("MyVCardComposer", "InvocationTargetException has been thrown: ");
                    StackTraceElement[] stackTraceElements = e2.getCause().getStackTrace();
                    for (int length = stackTraceElements.length; i < length; i++) {
                        StackTraceElement stackTraceElement = stackTraceElements[i];
                        Log.e("MyVCardComposer", (new StringBuilder("    at ")).append(stackTraceElement.toString()).toString());
                    }

                    throw new VCardException((new StringBuilder("InvocationTargetException has been thrown: ")).append(e2.getCause().getMessage()).toString());
                }
            } else {
                // Without a method, the RawContactsEntity query for this one id is wrapped by the
                // platform's entity iterator.
                entityIterator = ContactsContract.RawContacts.newEntityIterator(resolver.query(uri, null, "_id=?", args, null));
            }
            if (entityIterator == null) {
                Log.e("MyVCardComposer", "EntityIterator is null");
                return "";
            }
            if (!entityIterator.hasNext()) {
                Log.w("MyVCardComposer", (new StringBuilder("Data does not exist. rawContactId: ")).append(rawContactId).toString());
                return "";
            }
            Entity entity;
            // Merges the data rows of every entity into lists keyed by MIME type, keeping their
            // order; rows without a mimetype are dropped. For example, two phone rows and one
            // email row give a two-element phone_v2 list and a one-element email_v2 list.
            do {
                if (!entityIterator.hasNext())
                    break;
                entity = entityIterator.next();
                Iterator iterator = entity.getSubValues().iterator();
                while (iterator.hasNext()) {
                    android.content.Entity.NamedContentValues namedcontentvalues = (android.content.Entity.NamedContentValues) iterator.next();
                    ContentValues contentvalues = namedcontentvalues.values;
                    String mimeType = contentvalues.getAsString("mimetype");
                    if (mimeType != null) {
                        List list = (List) contentValuesListMap.get(mimeType);
                        if (list == null) {
                            list = new ArrayList();
                            contentValuesListMap.put(mimeType, list);
                        }
                        list.add(contentvalues);
                    }

                }
            } while (true);
            // Sections are appended in this fixed order, and a MIME type with no rows passes null
            // to its append method.
            VCardBuilder builder = (new VCardBuilder(vcardType)).appendNameProperties((List) contentValuesListMap.get("vnd.android.cursor.item/name")).appendNickNames((List) contentValuesListMap.get("vnd.android.cursor.item/nickname")).appendPhones((List) contentValuesListMap.get("vnd.android.cursor.item/phone_v2"), null).appendEmails((List) contentValuesListMap.get("vnd.android.cursor.item/email_v2")).appendPostals((List) contentValuesListMap.get("vnd.android.cursor.item/postal-address_v2")).appendOrganizations((List) contentValuesListMap.get("vnd.android.cursor.item/organization")).appendWebsites((List) contentValuesListMap.get("vnd.android.cursor.item/website"));
            if ((0x800000 & vcardType) == 0)
                builder.appendPhotos((List) contentValuesListMap.get("vnd.android.cursor.item/photo"));
            builder.appendNotes((List) contentValuesListMap.get("vnd.android.cursor.item/note")).appendEvents((List) contentValuesListMap.get("vnd.android.cursor.item/contact_event")).appendIms((List) contentValuesListMap.get("vnd.android.cursor.item/im")).appendRelation((List) contentValuesListMap.get("vnd.android.cursor.item/relation"));
            // Each membership row stores the group id in data1. A title is written only when that
            // id is in groupTitles, so a contact in two known groups gets two CATEGORIES lines.
            List<ContentValues> groups = (List) contentValuesListMap.get("vnd.android.cursor.item/group_membership");
            if (groups != null && !groups.isEmpty()) {
                int count = groups.size();
                for (int i = 0; i < count; i++) {
                    ContentValues v = groups.get(i);
                    Integer groupId = v.getAsInteger("data1");
                    if (groupId != null && groupTitles != null) {
                        String groupTitle = (String) groupTitles.get(groupId);
                        if (groupTitle != null) {
                            builder.appendLine("CATEGORIES", groupTitle);
                        }
                    }
                }
            }
            return builder.toString();
        } finally {
            if (entityIterator != null)
                entityIterator.close();
        }
    }

    /**
     * Composes the entry under the cursor and advances the cursor in finally, even on failure, so
     * one bad contact does not stall iteration. Returns "" past the end, on error, or when a
     * handler's onEntryCreated() returns false.
     */
    private String composeNextEntry(Method method) {
        String result;
        if (cursor != null && !cursor.isAfterLast()) {
            String vcardText;
            try {
                // The cursor is not advanced inside the loop, so both attempts compose the same
                // raw contact; the second runs only when the first returns "".
                if (idColumnIndex >= 0) {
                    int attempt = 0;
                    do {
                        ContactUtil.wait4ContactApp2Background();
                        vcardText = composeEntity(cursor.getString(idColumnIndex), null);
                        attempt++;
                    } while (TextUtils.isEmpty(vcardText) && attempt < 2);

                } else {
                    Log.e("MyVCardComposer", (new StringBuilder("Incorrect mIdColumn: ")).append(idColumnIndex).toString());
                    return "";
                }
            } catch (VCardException vcardexception) {
                Log.e("MyVCardComposer", (new StringBuilder("VCardException has been thrown: ")).append(vcardexception.getMessage()).toString());
                return "";
            } catch (OutOfMemoryError outofmemoryerror) {
                // Catching the OutOfMemoryError drops only this entry, and garbage collection is
                // requested before going on.
                Log.e("MyVCardComposer", "OutOfMemoryError occured. Ignore the entry.");
                System.gc();
                result = "";
                return result;
            } finally {
                if (cursor != null)
                    cursor.moveToNext();
            }
            // Handlers are asked after the cursor has moved on, so a refusal drops this entry
            // without stopping later calls.
            if (handlersEnabled) {
                Iterator iterator = handlers.iterator();
                while (iterator.hasNext()) {
                    EntryHandler entryhandler = (EntryHandler) iterator.next();
                    if (!entryhandler.onEntryCreated())
                        return "";
                }
            } else {
                for (Object handler : handlers) {
                }
            }
            result = vcardText;
        } else {
            result = "";
        }
        return result;
    }

    public final int countAll() {
        return queryCountWhere(null, null);
    }

    public final int countById(String rawContactId) {
        return queryCountWhere("_id=?", new String[]{
                rawContactId
        });
    }

    /**
     * Elements must be Long. For example, [3, 7] gives the selection "_id in (3,7) and deleted=0".
     * A null list counts all non-deleted raw contacts.
     */
    public final int countByIds(List list) {
        int count;
        if (list != null) {
            StringBuilder stringbuilder = new StringBuilder();
            Long id;
            for (Iterator iterator = list.iterator(); iterator.hasNext(); stringbuilder.append(id)) {
                id = (Long) iterator.next();
                if (stringbuilder.length() > 0)
                    stringbuilder.append(",");
            }

            String selection = (new StringBuilder("_id in (")).append(stringbuilder.toString()).append(")").toString();
            count = queryCountWhere(selection, null);
        } else {
            count = queryCountWhere(null, null);
        }
        return count;
    }

    /**
     * Returns null when no cursor is open or every row has been read.
     */
    public final ContactRecord nextRecord() {
        // The id is read before composeNextEntry because that call moves the cursor to the next
        // row. vcardText may be "" with the id set when composing failed.
        ContactRecord record = new ContactRecord(this);
        if (cursor != null && !cursor.isAfterLast()) {
            record.rawContactId = cursor.getString(idColumnIndex);
            record.vcardText = composeNextEntry(null);
            return record;
        }
        return null;
    }

    /**
     * Advances the cursor like nextRecord, so each call of either method consumes one row. Returns
     * "" when no rows are left.
     */
    public final String composeCurrentEntry() {
        return composeNextEntry(null);
    }

    /**
     * After close, nextRecord returns null and composeCurrentEntry returns "" until another count
     * opens a new cursor.
     */
    public final void close() {
        for (Object handler : handlers) {
        }

        if (cursor != null) {
            try {
                cursor.close();
            } catch (SQLiteException sqliteexception) {
                Log.e("MyVCardComposer", (new StringBuilder("SQLiteException on Cursor#close(): ")).append(sqliteexception.getMessage()).toString());
            }
            cursor = null;
        }

        closed = true;
    }

    @Override
    public final void finalize() {
        // Releases the cursor if close was never called.
        if (!closed)
            close();
    }
}

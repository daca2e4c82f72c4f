/*
 * Watches the system raw-contacts table and keeps a version record for each raw contact row, so
 * sync code can learn which rows were added, changed or removed since the last sync. Saved
 * versions live in a FinalDb table and in mLastVersionMap, the in-memory cache. Background tasks
 * load, rebuild or clear them, and the comparing and updating methods hold the finalDb lock while
 * they work. compareVersion reads the current rows into a ContactChangeSet, and after a sync the
 * updateLast* methods fold the applied changes back into the cache and the table. Change
 * notifications are batched by OnChangeTask before the callback fires.
 */
package com.renrilin.sync.util.module.contact.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.module.contact.utils.ContactUtil;
import com.renrilin.sync.util.utils.TaskExecutor;

import ezvcard.VCard;
import ezvcard.VCardUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import net.tsz.afinal.FinalDb;

/**
 * 利用Observer模式，监听系统通讯录数据库变化的处理类。
 */
public class ContactsContentObserver extends ContentObserver {
    private static ContactsContentObserver mInstance;
    public static boolean mFlag = true;

    /**
     * Set while SetupVersionTask loads saved versions; because it is static, a second load started
     * meanwhile returns at once.
     */
    static boolean isIniting = false;
    /**
     * Shared by the rebuild and clear tasks: while either one runs, the other returns without
     * doing anything.
     */
    static boolean isRefreshing = false;
    /**
     * Guards creation of the single instance in getInstance.
     */
    private static final Object LOCK = new Object();
    private static final boolean DB_DEBUG = false;
    private static final String DB_NAME = "contactInfo.db";
    private static final int DB_VERSION = 1;

    Context context = null;

    /**
     * When false, onChange ignores notifications completely.
     */
    private boolean isWatching = true;

    /**
     * Cache of saved versions keyed by the raw contact _ID as a Long. compareVersion(true)
     * compares against it directly and removes entries whose rows have vanished.
     */
    public Map mLastVersionMap = new HashMap<Long, ContactObserverInfo>();

    /**
     * 监听信息的数据库
     */
    public FinalDb finalDb;

    /**
     * Fired once by OnChangeTask after a burst of notifications settles; it may be null.
     */
    org.android.agoo.net.channel.ContactObserverCallback contactCallback;

    long start = 0;

    /**
     * @param context
     */
    private ContactsContentObserver(Context context,
            org.android.agoo.net.channel.ContactObserverCallback contactCallback) {
        // With a null Handler, onChange runs on whichever thread delivers the notification.
        super(null);
        this.context = context;
        // Instance field initializers run after super() and before this line, so dbUpdateListener
        // and the task Runnables already exist here.
        finalDb = FinalDb.create(context, DB_NAME, false, DB_VERSION,
                dbUpdateListener);
        this.contactCallback = contactCallback;
        // 方法中就有异步处理
        setupLastVersion();
    }

    /**
     * 对比已有版本与系统通讯录中的最新版本，得到变化集合。
     */
    private ContactChangeSet doCompareVersion(Map mLastVersionMap) {
        // Worked example: cache {1: v2, 2: v1} and current rows [1 v3, 3 v1, 4 deleted] give
        // updatedInfos [1], newInfos [3], deletedInfos [2] and count 2. Row 4 is skipped because
        // it was never cached.
        ContactChangeSet set = new ContactChangeSet();
        Collection<ContactObserverInfo> values = mLastVersionMap.values();
        // 重置
        for (ContactObserverInfo info : values) {
            // status marks which cached entries still have a row in the system table; every entry
            // starts unmarked so the sweep below can find the ones that vanished.
            info.setStatus(false);
        }
        // 得到最新数据
        List<ContactObserverInfo> newVersionList = getAllContactObserverInfosList();
        // A failed read gives no change set, so nothing cached is taken for deleted.
        if (newVersionList == null) {
            return null;
        }
        set.infoMap.putAll(getAllContactObserverInfoMap(newVersionList));
        int count = 0;
        int size = newVersionList.size();
        // 将更改放置到新增里。
        for (int index = 0; index < size; index++) {
            ContactObserverInfo info = newVersionList.get(index);
            ContactObserverInfo infoFromMap = (ContactObserverInfo) mLastVersionMap.get(info.getId());
            if (info.isDeleted()) {
                // 已经被删除的
                if (infoFromMap != null) {
                    // 如果以前存在该子记录
                    set.deletedInfos.add(info);
                }
            } else {
                // Only rows not flagged deleted are counted, which is the same rule
                // getContactCount uses.
                count++;
                // 没有被删除的
                Integer version = info.getVersion();
                if (infoFromMap == null) {// 以前不存在的子记录
                    // 新增的
                    infoFromMap = new ContactObserverInfo(info.getId(),
                            info.getContact_id(), version, false);
                    // The new entry is a fresh object with deleted=false and is not put into the
                    // map here; updateLastVersion adds it to the cache later.
                    set.newInfos.add(infoFromMap);
                } else {
                    // 原来就存在的子记录
                    int storedVersion = infoFromMap.getVersion();
                    // Only a strictly larger system version counts as an update; an equal or
                    // smaller version is ignored.
                    if (storedVersion < version) {
                        // 如果版本更大

                        set.updatedInfos.add(info);
                    }
                }
            }
            // Cached rows that are now flagged deleted are marked too, so the sweep below does not
            // add them to deletedInfos a second time.
            if (infoFromMap != null) {
                infoFromMap.setStatus(true);
                infoFromMap.setProcessed(true);
            }
        }
        set.count = count;

        Set<Entry<Long, ContactObserverInfo>> entrySet = mLastVersionMap
                .entrySet();
        // 将更改放置到删除里。
        Iterator<Entry<Long, ContactObserverInfo>> iterator = entrySet
                .iterator();
        // Any entry still unmarked has no row in the system table at all, so it is treated as
        // deleted and removed through the iterator. With force=true this map is mLastVersionMap
        // itself.
        while (iterator.hasNext()) {
            Entry<Long, ContactObserverInfo> entry = iterator.next();
            ContactObserverInfo value = entry.getValue();
            if (!value.isStatus()) {
                set.deletedInfos.add(value);
                iterator.remove();
            }
        }
        return set;
    }

    /**
     * Removes, in place, every row whose contact_id is 0; the rebuild task calls this before
     * saving.
     */
    final void filter0ContactId(List newVersionList) {
        Iterator iterator = newVersionList.iterator();
        while (iterator.hasNext()) {
            ContactObserverInfo info = (ContactObserverInfo) iterator.next();
            if (info.getContact_id() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * @return List<ContactObserverInfo>, or null when the system contacts could not be read
     */
    final List getAllContactObserverInfosList() {
        // With no selection, every raw contact row is returned, including rows flagged deleted.
        return getAllContactObserverInfosList(null, null);
    }

    /**
     * 得到从系统通讯录数据库中查询到的最新的版本列表。
     * 
     * @return List<ContactObserverInfo>
     */
    private List getAllContactObserverInfosList(String selection,
            String[] selectionArgs) {
        ContactUtil.wait4ContactApp2Background();
        List<ContactObserverInfo> list = new ArrayList<ContactObserverInfo>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(RawContacts.CONTENT_URI,
                    new String[] { RawContacts._ID,
                            RawContacts.CONTACT_ID, RawContacts.VERSION,
                            RawContacts.DELETED },
                    selection, selectionArgs, null);
            // getCount is called before the null check on the cursor. A null cursor ends up in the
            // catch block and gives null, so callers can tell a failed read from an empty phone.
            int count = cursor.getCount();
            System.err.println("getAllContactObserverInfosList. count="
                    + count + ", app=" + SyncApp.getInstance());
            // moveToFirst is false for an empty result, which leaves the list empty rather than
            // null.
            if (cursor != null && cursor.moveToFirst()) {

                int idColumnIndex = cursor.getColumnIndex(RawContacts._ID);
                int versionColumnIndex = cursor
                        .getColumnIndex(RawContacts.VERSION);
                int deletedColumnIndex = cursor
                        .getColumnIndex(RawContacts.DELETED);
                int contactIdColumnIndex = cursor
                        .getColumnIndex(RawContacts.CONTACT_ID);
                do {
                    long id = cursor.getLong(idColumnIndex);
                    Integer version = cursor.getInt(versionColumnIndex);
                    long contact_id = cursor.getLong(contactIdColumnIndex);
                    int deletedValue = cursor.getInt(deletedColumnIndex);
                    // Any non-zero DELETED value counts as deleted.
                    boolean deleted = deletedValue == 0 ? false : true;
                    ContactObserverInfo info = new ContactObserverInfo(id,
                            contact_id, version, deleted);
                    list.add(info);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 按原始联系人ID查询版本信息
     * 
     * @param key
     *            String
     * @return List<ContactObserverInfo>
     */
    private List<ContactObserverInfo> getContactObserverInfo(String key) {
        // Reuses the full query with an _ID filter, so the result holds the row with that id if
        // one exists, or is null when the read fails.
        return getAllContactObserverInfosList(RawContacts._ID + "=?",
                new String[] { key });
    }

    /**
     * 单例
     * 
     * @param context
     *            Context
     * @return ContactsContentObserver
     */
    public static ContactsContentObserver getInstance(Context context,
            org.android.agoo.net.channel.ContactObserverCallback contactCallback) {
        // Creates the instance only when none exists and a context is given. Later calls return
        // the first instance and ignore their arguments, and a null context returns whatever
        // exists, possibly null.
        if (mInstance == null && context != null) {
            synchronized (LOCK) {
                mInstance = new ContactsContentObserver(context, contactCallback);
            }
        }
        return mInstance;
    }

    private void parseVcard2Info(HashMap versionMap, VCard vCard,
            List infos) {
        // The vCard's client id is taken as a raw contact _ID: a numeric id found in versionMap
        // adds that entry to infos, while an empty, non-numeric or unknown id adds nothing.
        String vcardId = VCardUtil.getClientId(vCard);
        if (!TextUtils.isEmpty(vcardId)) {
            try {
                long id = Long.parseLong(vcardId);
                ContactObserverInfo info = (ContactObserverInfo) versionMap
                        .get(id);
                if (info != null) {
                    infos.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseVcard2Infos(HashMap versionMap, List vcards,
            List infos) {
        // Every vCard goes through parseVcard2Info into the same list.
        Iterator iterator = vcards.iterator();
        while (iterator.hasNext()) {
            VCard vCard = (VCard) iterator.next();
            parseVcard2Info(versionMap, vCard, infos);
        }
    }

    /**
     * 将版本列表放入缓存，同ID保留较大的版本
     * 
     * @param dbVersionList
     */
    final void put2Cache(List dbVersionList) {
        // Example: if the cache holds id 5 at v3, a list entry for id 5 at v4 raises the cached
        // object to v4 in place, and v2 leaves it alone. An id not yet cached is stored as the
        // given object itself; null entries are skipped.
        Iterator<ContactObserverInfo> iterator = dbVersionList.iterator();
        while (iterator.hasNext()) {
            ContactObserverInfo info = iterator.next();

            if (info != null) {
                long id = info.getId();
                Integer version = info.getVersion();
                // 查找Map中指定的键
                ContactObserverInfo mLastVersionInfo = (ContactObserverInfo) mLastVersionMap
                        .get(id);
                // If not already existed, then insert.
                // 如果为空，则向原版本Map中插入该项。
                if (mLastVersionInfo != null) {
                    int storedVersion = mLastVersionInfo.getVersion();
                    if (storedVersion < version) {
                        mLastVersionInfo.setVersion(version);
                    }
                } else {
                    mLastVersionMap.put(id, info);
                }
            }
        }
    }

    /**
     * @param versionList
     */
    final void saveContactsVersion(List versionList) {
        finalDb.saveAll(versionList, true);
    }

    /**
     * <h2> 清除版本</h2>
     */
    public void clearLastVersion() {
        // Runs ClearVersionTask on the executor, so the caller does not wait for the wipe.
        TaskExecutor.execute(clearLastVersionRunnable);
    }

    /**
     * <h2>对比监听的数据变化</h2>
     * Returns null when the system contacts could not be read.
     */
    public ContactChangeSet compareVersion(boolean force) {
        ContactChangeSet set;

        synchronized (finalDb) {

            Map map = null;
            // force=false compares against the saved table, rebuilt into a fresh map, so the sweep
            // of vanished rows leaves the cache untouched. force=true compares against
            // mLastVersionMap and removes vanished rows from it.
            if (!force) {
                // 重新建立联系人信息的Map
                map = new HashMap();
                List<ContactObserverInfo> cacheDbList = finalDb
                        .findAll(ContactObserverInfo.class);
                for (ContactObserverInfo info : cacheDbList) {
                    // Null rows are skipped, and a later row with the same id replaces an earlier
                    // one.
                    if (info != null) {
                        map.put(info.getId(), info);
                    }
                }
            } else {
                map = mLastVersionMap;
            }

            set = doCompareVersion(map);
        }

        return set;
    }

    /**
     * 按ID建立版本信息的Map，同ID保留版本最大的
     * 
     * @param newVersionList
     * @return
     */
    public HashMap getAllContactObserverInfoMap(List newVersionList) {
        // A null list makes the method query the system contacts itself; a failed query gives an
        // empty map.
        List list = newVersionList == null ? getAllContactObserverInfosList() : newVersionList;
        Iterator iterator = list == null ? new ArrayList().iterator() : list.iterator();
        HashMap map = new HashMap();
        while (iterator.hasNext()) {
            ContactObserverInfo info = (ContactObserverInfo) iterator.next();
            long id = info.getId();
            Integer version = info.getVersion();
            ContactObserverInfo existdInfo = (ContactObserverInfo) map.get(id);
            // Example: rows [7 v2, 7 v5, 7 v3] keep the v5 row; on an equal version the first row
            // seen stays.
            if (existdInfo == null
                    || version > existdInfo.getVersion()) {
                map.put(id, info);
            }
        }
        return map;
    }

    /**
     * 获取联系人数量
     * 
     * @return int 联系人数量
     */
    public int getContactCount() {
        int count = 0;
        List<ContactObserverInfo> list = getAllContactObserverInfosList();
        // -1 when the contacts could not be read, so no count is shown.
        if (list == null) {
            return -1;
        }
        // Rows flagged deleted are skipped, so only live raw contacts are counted.
        for (ContactObserverInfo info : list) {
            if (!info.isDeleted()) {
                count++;
            }
        }
        return count;
    }

    /**
     * @return the isWatching
     */
    public boolean isWatching() {
        return isWatching;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // While OnChangeTask is waiting, a notification only bumps the counters it polls, so one
        // burst leads to one callback; otherwise a new task is started.
        if (isWatching) {
            if (onChangeDelay) {
                changeTimesWhileDelay++;
                changeWhileDelay = true;
            } else {
                TaskExecutor.execute(onChangeRunnable);
            }
        }
    }

    /**
     * <h2>刷新版本</h2>
     */
    public void refreshLastVersion() {
        TaskExecutor.execute(refreshLastVersionRunnable);
    }

    public void registerContentObserver(Context context) {
        if (context != null) {
            try {
                // Unregistering first means a repeated call does not leave this observer
                // registered twice.
                unregisterContentObserver(context);
                // true also delivers changes for URIs below the raw contacts URI.
                context.getContentResolver().registerContentObserver(
                        RawContacts.CONTENT_URI, true, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param isWatching
     *            the isWatching to set
     */
    public void setIsWatching(boolean isWatching) {
        if (this.isWatching != isWatching) {
            this.isWatching = isWatching;
        }
    }

    /**
     * 异步从数据库加载已保存的版本
     */
    public void setupLastVersion() {
        // Runs SetupVersionTask on the executor; the constructor relies on this so creation does
        // not block on the database.
        TaskExecutor.execute(setupLastVersionRunnable);
    }

    /**
     * @param context
     *            Context
     */
    public void unregisterContentObserver(Context context) {
        if (context != null) {
            try {
                context.getContentResolver().unregisterContentObserver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateLastAddVersion(VCard vCard,
            HashMap versionMap) {
        if (vCard != null) {
            synchronized (finalDb) {
                String vcardId = VCardUtil.getClientId(vCard);
                if (!TextUtils.isEmpty(vcardId)) {
                    // Reads the current row for the vCard's id. If none comes back, a placeholder
                    // with version 1 and contact id 0 is recorded instead, and a non-numeric id
                    // records nothing.
                    List<ContactObserverInfo> list = getContactObserverInfo(vcardId);
                    ContactChangeSet set = new ContactChangeSet();
                    if (list == null || list.isEmpty()) {
                        try {
                            long id = Long.parseLong(vcardId);
                            ContactObserverInfo info = new ContactObserverInfo(
                                    id, 0L, 1, false);
                            set.newInfos.add(info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        set.newInfos.addAll(list);
                    }
                    Iterator iterator = set.newInfos.iterator();
                    while (iterator.hasNext()) {
                        ContactObserverInfo info = (ContactObserverInfo) iterator
                                .next();
                        // Each entry is also put into the caller's versionMap under its id, so
                        // later delete and update lookups by vCard id can find it.
                        versionMap.put(info.getId(), info);
                    }
                    updateLastVersion(set);
                }
            }
        }
    }

    public void updateLastDeleteVersion(VCard vCard,
            HashMap versionMap) {
        if (vCard != null) {
            synchronized (finalDb) {
                ContactChangeSet set = new ContactChangeSet();
                // The delete is recorded only when versionMap holds the vCard's id.
                parseVcard2Info(versionMap, vCard, set.deletedInfos);
                updateLastVersion(set);
            }
        }
    }

    public void updateLastUpdateVersion(List list,
            HashMap versionMap) {
        if (list != null) {
            synchronized (finalDb) {
                ContactChangeSet set = new ContactChangeSet();
                // vCards whose ids are not in versionMap are skipped.
                parseVcard2Infos(versionMap, list, set.updatedInfos);
                updateLastVersion(set);
            }
        }
    }

    /**
     * @param bestMatchChangeSet
     */
    public void updateLastVersion(ContactChangeSet bestMatchChangeSet) {

        // New, then deleted, then updated entries are applied to both cache and table under one
        // lock. The passed set's newInfos list is changed along the way.
        synchronized (finalDb) {
            // 删除得到的新增ID
            List newInfos = bestMatchChangeSet.newInfos;
            if (!newInfos.isEmpty()) {
                Iterator iterator = newInfos.iterator();
                while (iterator.hasNext()) {
                    ContactObserverInfo info = (ContactObserverInfo) iterator
                            .next();
                    Long id = info.getId();
                    ContactObserverInfo mLastVersionInfo = (ContactObserverInfo) mLastVersionMap
                            .get(id);
                    if (mLastVersionInfo != null) {
                        // An id that is already cached only has its cached version raised. It is
                        // then dropped from newInfos so saveContactsVersion does not insert it
                        // again.
                        if (mLastVersionInfo.getVersion() < info.getVersion()) {
                            mLastVersionInfo.setVersion(info.getVersion());
                        }
                        iterator.remove();
                    } else {
                        mLastVersionMap.put(id, info);
                    }
                }
                // At this point only ids that were not cached before are left to be saved.
                saveContactsVersion(newInfos);
            }
            // 再存为已删除
            List deletedInfos = bestMatchChangeSet.deletedInfos;
            if (!deletedInfos.isEmpty()) {
                Iterator iterator = deletedInfos.iterator();
                while (iterator.hasNext()) {
                    ContactObserverInfo deletedInfo = (ContactObserverInfo) iterator
                            .next();
                    mLastVersionMap.remove(deletedInfo.getId());
                    // Rows are matched on the id column, which holds the raw contact _ID, not on
                    // the _id key.
                    finalDb.deleteByWhere(ContactObserverInfo.class,
                            "id=" + deletedInfo.getId());
                }
            }
            // 最后更新监听的数据库 修改为版本库
            List updatedInfos = bestMatchChangeSet.updatedInfos;
            if (!updatedInfos.isEmpty()) {
                Iterator iterator = updatedInfos.iterator();
                while (iterator.hasNext()) {
                    ContactObserverInfo updatedInfo = (ContactObserverInfo) iterator
                            .next();
                    ContactObserverInfo mLastVersionInfo = (ContactObserverInfo) mLastVersionMap
                            .get(updatedInfo.getId());
                    if (mLastVersionInfo != null) {
                        Integer newVersion = updatedInfo.getVersion();
                        // Example: cached v3 with update v5 raises the cache to 5 and writes that
                        // row; an update of v3 or lower changes nothing.
                        if (newVersion > mLastVersionInfo.getVersion()) {
                            mLastVersionInfo.setVersion(newVersion);
                            finalDb.update(mLastVersionInfo);
                        }
                    } else {
                        // An update for an id that is not cached is both cached and saved as a new
                        // row.
                        mLastVersionMap.put(updatedInfo.getId(), updatedInfo);
                        finalDb.saveBindId(updatedInfo);
                    }
                }
            }
        }

    }

    /** 延迟期间收到的变化次数 */
    int changeTimesWhileDelay;

    /**
     * MAX_TIME is the change limit used by OnChangeTask.
     */
    static final int MAX_TIME = 200;

    /** 延迟期间是否又有变化 */
    boolean changeWhileDelay;

    /** 是否正处于延迟通知中 */
    boolean onChangeDelay;

    /**
     * One task object per action is reused by every run; each task keeps only a reference to this
     * observer.
     */
    Runnable setupLastVersionRunnable = new SetupVersionTask(this);

    Runnable refreshLastVersionRunnable = new RefreshVersionTask(this);

    Runnable clearLastVersionRunnable = new ClearVersionTask(this);

    Runnable onChangeRunnable = new OnChangeTask(this);

    /**
     * Passed to FinalDb.create in the constructor when the version database is opened.
     */
    FinalDb.DbUpdateListener dbUpdateListener = new DbUpdateListener(this);

}

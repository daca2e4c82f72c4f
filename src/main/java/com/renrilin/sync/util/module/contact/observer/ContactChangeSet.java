/*
 * Collects one comparison's result: the new, updated and deleted version entries, a map of the
 * latest entry for each raw contact id, and the count of live rows.
 */
package com.renrilin.sync.util.module.contact.observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人更改集合
 * 
 */
public final class ContactChangeSet {
    public final List newInfos;
    public final List updatedInfos;
    public final List deletedInfos;
    /**
     * doCompareVersion fills this with the current rows keyed by id, keeping the highest version
     * for each id.
     */
    public final HashMap infoMap;
    public int count;

    public ContactChangeSet() {
        newInfos = new ArrayList();
        updatedInfos = new ArrayList();
        deletedInfos = new ArrayList();
        infoMap = new HashMap();
    }
}

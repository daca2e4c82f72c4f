/*
 * Carries the result of comparing two contact lists: separate lists of contacts to add, delete,
 * update and update-as-deleted, plus an id mapping and a version that callers fill in after the
 * diff is computed.
 */
package com.renrilin.sync.util.module.contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ContactDiff {
	// 需要新增的联系人
    public final List addItems = new ArrayList();
    // 需要删除的联系人
    public final List deleteItems = new ArrayList();
    // 需要更新的联系人
    public final List updateItems = new ArrayList();
    // 需要更新的删除的联系人
    public final List updateDeleteItems = new ArrayList();
    // ID的映射Map
    public final HashMap idMapping = new HashMap();
    // 联系人版本
    public int version;

    public ContactDiff() {
    }

    @Override
    public final String toString() {
        // Reports only the four list sizes, not their contents, the id mapping or the version.
        return (new StringBuilder("addItems=")).append(addItems.size()).append(", deleteItems=").append(deleteItems.size()).append(", updateItems=").append(updateItems.size()).append(", updateDeleteItems=").append(updateDeleteItems.size()).toString();
    }
}

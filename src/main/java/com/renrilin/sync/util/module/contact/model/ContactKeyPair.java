/*
 * Holds two strings taken from the constructor: the id is returned by getFirst and the title by
 * getSecond.
 */
package com.renrilin.sync.util.module.contact.model;

/**
 * 标识和联系人有关的关键字记录
 */
public final class ContactKeyPair {
    private String first;
    private String second;
    public ContactKeyPair(String id, String title, String systemId) {
        this.first = id;
        this.second = title;
    }
    public final String getFirst() {
        return first;
    }
    public final String getSecond() {
        return second;
    }
}

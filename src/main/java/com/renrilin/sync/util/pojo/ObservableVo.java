/*
 * Pairs an arbitrary payload object with an integer tag taken from the TAG enum's ordinal.
 */
package com.renrilin.sync.util.pojo;

public class ObservableVo {
    public enum TAG {
        USER
    }

    private Object object;

    private int tag;

    public ObservableVo(TAG tag) {
        // Stored as the ordinal, so USER becomes 0; setTag accepts any int without checking it.
        this.tag = tag.ordinal();
    }

    public Object getObject() {
        return object;
    }

    public int getTag() {
        return tag;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}

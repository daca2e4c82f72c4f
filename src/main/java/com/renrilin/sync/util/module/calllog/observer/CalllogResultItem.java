/*
 * Holds one parsed server call-log entry with its ids and flag.
 */
package com.renrilin.sync.util.module.calllog.observer;

public final class CalllogResultItem {
    public CalllogObserverInfo calllogInfo;
    public String callLogId;
    public String callTempId;
    public String flag;
}

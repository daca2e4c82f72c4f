package com.renrilin.sync.util.module.sms.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a diff or a batch update; each list is created empty and never replaced, so callers
 * only add to it.
 */
public final class SmsChangeSet {

	public final List<SmsObserverInfo> removed = new ArrayList<SmsObserverInfo>();

	public final List<SmsObserverInfo> added = new ArrayList<SmsObserverInfo>();

	public final List<SmsObserverInfo> updated = new ArrayList<SmsObserverInfo>();

}
